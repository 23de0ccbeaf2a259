/*
 * Shows a table with two sections: a profile row carrying the logged-in user's thumbnail that
 * opens MyProfileActivity, and a row that opens MyContactSearchActivity. The table is rebuilt from
 * scratch when the view is created and again on each resume. When MySystem reports a lateral menu,
 * the back button opens that menu and the unread badge is updated on resume and on each
 * unread-message event. The fragment listens on the default EventBus between onStart and onStop.
 */
package com.meldazo.chat.reumalive.activities.users;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.fragments.MyFragment;
import com.meldazo.chat.reumalive.activities.users.cells.MyTableRow_MyProfile;
import com.meldazo.chat.reumalive.mygui.MyTableRow;
import com.meldazo.chat.reumalive.mygui.MyTableSection;
import com.meldazo.chat.reumalive.mysystem.MySystem;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationUnreadMessageUpdated;
import com.meldazo.mylivechat.system.MyLiveChat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyContactsFragmentActivity extends MyFragment {

    private static final String TAG = "MyContactsFragmentActivity";

    /**
     * Taken in onCreateView and used for every row, section and intent built afterwards.
     */
    private Context mContext;
    private RelativeLayout mainContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_activity_contacts, container, false);

        this.mainContainer = (RelativeLayout)view;
        this.mContext = this.getContext();

        initViews();
        return view;
    }

    // EVENT BUS
    @Override
    public void onStart() {
        super.onStart();

        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // already present.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding here refetches the logged-in user's thumbnail each time the fragment comes
        // back into view.
        refresh();
        if (MySystem.withLateralMenu()) {
            updateBadge(mainContainer);
        }
    }

    // EVENTS
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationUnreadMessageUpdated(NotificationUnreadMessageUpdated data) {
        if (MySystem.withLateralMenu()) {
            updateBadge(mainContainer);
        }
    }

    // VIEWS
    private void initViews() {
        ImageView buttonBack = (ImageView) mainContainer.findViewById(R.id.back_button);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MySystem.openLateralMenu();
            }
        });
        // Without a lateral menu there is nothing for the button to open, so it is removed from
        // the layout.
        if (MySystem.withLateralMenu()) {
            buttonBack.setVisibility(View.VISIBLE);
        } else {
            buttonBack.setVisibility(View.GONE);
        }

        refresh();

        if (MySystem.withLateralMenu()) {
            updateBadge(mainContainer);
        }
    }

    private void refresh() {

        LinearLayout containerLayout = (LinearLayout)mainContainer.findViewById(R.id.my_table_container);

        // initViews and onResume both call refresh on first show, so old rows are removed first to
        // keep them from stacking.
        containerLayout.removeAllViews();
        // Final order is separator, profile section, separator, search section, separator.
        addSectionSeparator(containerLayout);

        MyTableSection profileSection = getSectionImageProfile();

        MyTableSection searchSection = new MyTableSection(mContext);
        MyTableRow searchRow = new MyTableRow(mContext);
        searchRow.setText(getString(R.string.strlocUsersFindUsers));
        searchRow.showDisclosureIncdicator();
        searchRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyContactSearchActivity.class);
                startActivity(intent);
            }
        });

        searchSection.addRow(searchRow);

        containerLayout.addView(profileSection.getMainContainer());
        addSectionSeparator(containerLayout);

        containerLayout.addView(searchSection.getMainContainer());
        addSectionSeparator(containerLayout);
    }

    private MyTableSection getSectionImageProfile() {
        MyTableSection section = new MyTableSection(mContext);
        final MyTableRow_MyProfile row = new MyTableRow_MyProfile(mContext);

        row.setText(getString(R.string.strlocUsers_Profile_Title));
        row.showDisclosureIncdicator();

        // With no logged-in user the row is still shown, just without an image.
        MyLC_User_Public userLogged = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublic();

        if (userLogged != null) {
            // The thumbnail arrives asynchronously and the row is final so the callback can set
            // it. The image is posted to the main looper because the callback may not run on the
            // main thread, and a failed fetch leaves the row without an image.
            userLogged.details.getThumbnail(new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
                @Override
                public void onDone(final MyLC_Media media) {
                    if (media != null) {

                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                row.setImage(media.thumbnailImage());

                            }
                        });

                    }
                }

                @Override
                public void onDoneWithError(MyLC_Media media, MyLC_Error error) {

                }
            });
        }

        section.addRow(row);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyProfileActivity.class);
                startActivity(intent);
            }
        });
        return section;
    }

    /**
     * Required by MyFragment; this fragment builds everything in onCreateView instead.
     */
    @Override
    protected void initialize() {

    }

}
