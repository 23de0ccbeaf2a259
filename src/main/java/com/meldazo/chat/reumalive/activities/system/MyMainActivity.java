/*
 * On each creation, onCreate stores this activity as MySystem.context and configures the chat
 * library only if MyLiveChat.ctx is still null. It then builds the navigation, shows page 0,
 * subscribes to EventBus and opens login on a fresh start. The static instance lets other code
 * open the side menu or refresh the badges without holding the activity. Three events drive later
 * changes: logout reopens login, unread-count changes refresh the badges, and new constants
 * rebuild the navigation if the mode flipped. TITLES, ICONS, pages, menuItems, the tab bar's
 * children and the side menu's rows all share one index per page.
 */
package com.meldazo.chat.reumalive.activities.system;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.MyConversationsFragmentActivity;
import com.meldazo.chat.reumalive.activities.fragments.MyFragment;
import com.meldazo.chat.reumalive.activities.login.MyLoginActivity;
import com.meldazo.chat.reumalive.activities.posts.MyNewsFragmentActivity;
import com.meldazo.chat.reumalive.activities.settings.MySettingsFragmentActivity;
import com.meldazo.chat.reumalive.activities.sponsor.MySponsorFragmentActivity;
import com.meldazo.chat.reumalive.activities.users.MyContactsFragmentActivity;
import com.meldazo.chat.reumalive.mysystem.MyAppConstants;
import com.meldazo.chat.reumalive.mysystem.MySystem;
import com.meldazo.mylivechat.managers.Messages.MyLC_UnreadMessagesCounter_Manager;
import com.meldazo.mylivechat.notifications.NotificationConstantsUpdated;
import com.meldazo.mylivechat.notifications.NotificationUnreadMessageUpdated;
import com.meldazo.mylivechat.notifications.NotificationUserLoggedOut;
import com.meldazo.mylivechat.system.MyLiveChat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher. It configures the chat library once per process, opens the login screen and hosts
 * the five pages, switched by a tab bar or, when ARCHITECTURE_MODE is LATERAL_MENU, by a side menu.
 */
public class MyMainActivity extends MyBaseActivity {

    /**
     * The live activity, read by the static helpers, which do nothing while it is null; onDestroy
     * clears it only if it still points to that activity, so a newer instance keeps its reference.
     */
    private static MyMainActivity instance;

    /**
     * Parallel to ICONS and pages by index; updateBadges relies on index 1 being conversations and
     * index 3 the sponsor page.
     */
    private static final int[] TITLES = {R.string.title_news, R.string.title_conversations, R.string.title_contacts, R.string.title_sponsor, R.string.title_settings};
    private static final int[] ICONS = {R.drawable.icon_document, R.drawable.ic_send, R.drawable.empty_profile, R.drawable.sponsor_logo, R.drawable.ic_modify};

    /**
     * Created once per activity and reused, so showPage swaps the same fragment objects in and out
     * rather than making new ones.
     */
    private final MyFragment[] pages = {new MyNewsFragmentActivity(), new MyConversationsFragmentActivity(),
            new MyContactsFragmentActivity(), new MySponsorFragmentActivity(), new MySettingsFragmentActivity()};
    /**
     * One entry per title, in TITLES order, so a side-menu position equals a page index;
     * updateBadges rewrites each entry's badge in place.
     */
    private final List<LateralMenuItem> menuItems = new ArrayList<>();
    /**
     * Index into pages of the page shown, used to reattach it when the navigation mode changes.
     */
    private int currentPage;
    private DrawerLayout drawer;
    private LinearLayout tabBar;
    private ListView lateralMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screens start activities through MySystem.context without a new-task flag, so it is
        // this activity.
        MySystem.context = this;
        // A null ctx means the library is not configured in this process yet, so screen sizes are
        // recorded once; for example 1080 px at density 2.625 gives 1080 / 2.625 = 411.4,
        // truncated to 411 dp.
        if (MyLiveChat.ctx == null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            MyAppConstants.SCREEN_WIDTH = metrics.widthPixels;
            MyAppConstants.SCREEN_HEIGHT = metrics.heightPixels;
            MyAppConstants.SCREEN_WIDTH_DP = (int) (metrics.widthPixels / metrics.density);
            MyAppConstants.SCREEN_HEIGHT_DP = (int) (metrics.heightPixels / metrics.density);
            MyLiveChat.configure(getApplicationContext());
        }
        // The privacy policy and the navigation mode are read before any login.
        MyLiveChat.dataManager.constantsManager.initializeConstants();
        instance = this;

        setContentView(R.layout.my_activity_main);
        drawer = findViewById(R.id.my_main_drawer);
        tabBar = findViewById(R.id.my_main_tab_bar);
        lateralMenu = findViewById(R.id.my_main_lateral_menu);
        lateralMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPage(position);
            }
        });
        // Built before showPage so the tabs already exist to be highlighted; page 0 is the news
        // page.
        buildNavigation();
        showPage(0);

        // Registered only after buildNavigation has set the side-menu adapter, which updateBadges
        // casts and needs non-null.
        EventBus.getDefault().register(this);
        // A restored state means the activity was recreated, so login is not opened a second time.
        if (savedInstanceState == null) {
            openLogin();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public static void openLateralMenu() {
        if (instance != null) {
            instance.drawer.openDrawer(GravityCompat.START);
        }
    }

    public static void sUpdateBadge() {
        if (instance != null) {
            instance.updateBadges();
        }
    }

    /**
     * Delivered on the main thread because every handler here touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationUserLoggedOut(NotificationUserLoggedOut event) {
        openLogin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationUnreadMessageUpdated(NotificationUnreadMessageUpdated event) {
        updateBadges();
    }

    /**
     * The navigation mode is cached at the first answer, before the constants have arrived, so
     * it is asked again when they change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationConstantsUpdated(NotificationConstantsUpdated event) {
        boolean lateral = MySystem.withLateralMenu();
        // lateral holds the cached answer; clearing the flag makes the next call read the mode
        // again from the new constants.
        MySystem.IS_WITH_LATERAL_MENU_INITIALIZED = false;
        if (MySystem.withLateralMenu() != lateral) {
            buildNavigation();
            // The page shown builds its menu button again, for the new mode.
            getSupportFragmentManager().beginTransaction().detach(pages[currentPage]).attach(pages[currentPage]).commit();
            // Re-highlights the current tab, since buildNavigation recreated the tabs without a
            // background.
            showPage(currentPage);
        }
    }

    private void openLogin() {
        startActivity(new Intent(this, MyLoginActivity.class));
    }

    private void buildNavigation() {
        boolean lateral = MySystem.withLateralMenu();
        // Both the tabs and menuItems are cleared first, so rebuilding on a mode change leaves no
        // duplicates.
        tabBar.removeAllViews();
        menuItems.clear();
        for (int i = 0; i < TITLES.length; i++) {
            menuItems.add(new LateralMenuItem(getString(TITLES[i]), ICONS[i], 0));
            // In side-menu mode no tabs are made, so the tab bar has zero children and the tab
            // loops in showPage and updateBadges do nothing.
            if (!lateral) {
                // A final copy of i for the listener; each tab's text is filled in by updateBadges
                // at the end.
                final int page = i;
                TextView tab = new TextView(this);
                tab.setGravity(Gravity.CENTER);
                tab.setTextColor(Color.BLACK);
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPage(page);
                    }
                });
                // Width 0 with weight 1 gives every tab an equal share: five tabs each get a fifth
                // of the bar.
                tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }
        tabBar.setVisibility(lateral ? View.GONE : View.VISIBLE);
        // In tab mode the drawer is locked closed so a swipe cannot open it.
        drawer.setDrawerLockMode(lateral ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // A new adapter over the same menuItems list, which updateBadges later updates in place.
        lateralMenu.setAdapter(new LateralMenuAdapter(this, menuItems));
        updateBadges();
    }

    private void showPage(int page) {
        currentPage = page;
        // The container is cleared and the chosen fragment is added in its place.
        getSupportFragmentManager().beginTransaction().replace(R.id.my_main_page_container, pages[page]).commit();
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setBackgroundColor(i == page ? Color.parseColor("#C5D5EA") : Color.TRANSPARENT);
        }
        // Closes the side menu after a choice; in tab mode it is already closed.
        drawer.closeDrawers();
    }

    /**
     * Conversations show the unread messages of all conversations, the sponsor page those of the
     * sponsor and admin news. Nothing is counted while no user is logged in.
     */
    private void updateBadges() {
        // Pages without a count stay 0, and every count stays 0 while no user is logged in.
        long[] badges = new long[TITLES.length];
        if (MyLiveChat.loginManager.isUserLogged()) {
            MyLC_UnreadMessagesCounter_Manager unread = MyLiveChat.dataManager.unreadMessageManager;
            badges[1] = unread.getTotalBadge();
            // For example 2 unread sponsor messages and 1 admin message give the sponsor page a
            // badge of 3.
            badges[3] = unread.getSponsorBadge() + unread.getAdminBadge();
        }
        for (int i = 0; i < TITLES.length; i++) {
            menuItems.get(i).badge = badges[i];
            // Tabs exist only in tab mode; a count above 0 is added to the title, so 4 unread
            // gives "Conversations (4)" style text, while 0 shows the bare title.
            if (i < tabBar.getChildCount()) {
                ((TextView) tabBar.getChildAt(i)).setText(getString(TITLES[i]) + (badges[i] > 0 ? " (" + badges[i] + ")" : ""));
            }
        }
        ((LateralMenuAdapter) lateralMenu.getAdapter()).notifyDataSetChanged();
    }
}
