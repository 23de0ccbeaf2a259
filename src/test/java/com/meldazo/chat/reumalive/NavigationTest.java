/*
 * Exercises the main screen's page switching under Robolectric: by the bottom tab bar, by the
 * lateral drawer once a server constant switches the layout mode, and the unread counter on the
 * chats tab. Each test signs in through the AppTestBase helpers, acts on the real views, then
 * idles the main looper or polls with waitFor before asserting on the fragment held in the page
 * container.
 */
package com.meldazo.chat.reumalive;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.FirebaseDatabase;
import com.meldazo.chat.reumalive.activities.conversations.MyConversationsFragmentActivity;
import com.meldazo.chat.reumalive.activities.posts.MyNewsFragmentActivity;
import com.meldazo.chat.reumalive.activities.settings.MySettingsFragmentActivity;
import com.meldazo.chat.reumalive.activities.sponsor.MySponsorFragmentActivity;
import com.meldazo.chat.reumalive.activities.users.MyContactsFragmentActivity;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTestBase {

    /**
     * The index of each class must match both the tab bar's child at that index and the drawer
     * menu's item at that index, since both tests use one loop index for the view and for this
     * array.
     */
    private static final Class<?>[] PAGES = {MyNewsFragmentActivity.class, MyConversationsFragmentActivity.class,
            MyContactsFragmentActivity.class, MySponsorFragmentActivity.class, MySettingsFragmentActivity.class};

    /**
     * Reads whichever fragment the page container holds right now; if none is attached it returns
     * null and the callers' isInstance check fails.
     */
    private Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.my_main_page_container);
    }

    @Test
    public void eachTabOpensItsPage() throws Exception {
        signInAsAnna();
        ViewGroup tabs = main.findViewById(R.id.my_main_tab_bar);
        assertEquals(PAGES.length, tabs.getChildCount());
        // Visits every index once, from the last tab down to the first, clicking and checking each
        // page in turn.
        for (int i = PAGES.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            // Idling lets the fragment transaction started by the click commit before page() looks
            // it up.
            idle();
            assertTrue(PAGES[i].isInstance(page()));
            assertTrue(page().getView().isShown());
        }
    }

    @Test
    public void theLateralMenuOpensEachPageWhenTheServerAsksForIt() throws Exception {
        signInAsAnna();
        // Writes the layout-mode constant straight into the database tree; the null completion
        // listener means the write is not awaited here, and the tab bar turning GONE is what shows
        // the app reacted.
        FirebaseDatabase.getInstance().getReference("prod/constants/ARCHITECTURE_MODE/details/value").setValue("LATERAL_MENU", null);
        waitFor(() -> main.findViewById(R.id.my_main_tab_bar).getVisibility() == View.GONE);
        DrawerLayout drawer = main.findViewById(R.id.my_main_drawer);
        ListView menu = main.findViewById(R.id.my_main_lateral_menu);
        for (int i = PAGES.length - 1; i >= 0; i--) {
            // In this mode the current page's back_button is the control that opens the drawer, so
            // it has to be visible on every page the loop reaches.
            View menuButton = page().getView().findViewById(R.id.back_button);
            assertTrue(menuButton.isShown());
            menuButton.performClick();
            // Twenty steps of 50 ms give one simulated second, and computeScroll after each step
            // moves the drawer's slide forward so isDrawerOpen can become true.
            for (int frame = 0; frame < 20; frame++) { // the frames of the slide, as Android draws them
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                drawer.computeScroll();
            }
            assertTrue(drawer.isDrawerOpen(menu));
            // performItemClick needs the row view, so it is built from the adapter with no view to
            // reuse; the index serves as both position and id.
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            idle();
            assertTrue(PAGES[i].isInstance(page()));
        }
    }

    @Test
    public void anUnreadMessageShowsOnTheChatsTab() throws Exception {
        launchApp();
        String bob = createUser("bob@reumalive.example", "secret1", "Bob", "Bianchi");
        signInAsAnna();
        String cid = conversationWith(bob);
        ViewGroup tabs = main.findViewById(R.id.my_main_tab_bar);
        // Child 1 is the conversations tab, matching PAGES; its first text must be the bare title
        // before any message arrives.
        assertEquals(app.getString(R.string.title_conversations), visibleTexts(tabs.getChildAt(1)).get(0));
        // The message is filled in as a text message in a one-to-one conversation from the second
        // user, so it counts as unread for the signed-in user.
        MyLC_Message message = new MyLC_Message();
        message.details.messageId = "bobsFirstMessage";
        message.details.conversationId = cid;
        message.details.conversation_type = "1_V_1";
        message.details.message_type = "TEXT";
        message.details.senderId = bob;
        message.details.sender_fullname = "Bob Bianchi";
        message.details.text = "Ciao Anna";
        // Written under the conversation's messages, keyed by its own messageId, in the dictionary
        // shape used for server creation.
        FirebaseDatabase.getInstance().getReference("prod/conversations/" + message.details.conversationId + "/messages/bobsFirstMessage")
                .setValue(message.getDictionary("DATA_FOR_SERVER_CREATION"), null);
        // The counter appears as a suffix on the title: one unread message turns the title into
        // the title followed by " (1)".
        waitFor(() -> visibleTexts(tabs.getChildAt(1)).get(0).equals(app.getString(R.string.title_conversations) + " (1)"));
    }
}
