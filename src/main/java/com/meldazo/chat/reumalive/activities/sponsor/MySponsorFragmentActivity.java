/*
 * Builds a table inside a fragment with a utilities row and a contacts section holding an admin
 * row and a contacts row. A sponsor row is added only when the WITH_SPONSOR_SECTION constant is
 * "ENABLED". The table is rebuilt in onResume, and the sponsor and admin rows carry badges filled
 * from the unread message manager. Between onStart and onStop the fragment is registered on the
 * default EventBus, so new-post and unread-message notifications refresh those badges on the main
 * thread. The two badge rows are fields because refresh replaces them and the event handlers must
 * reach the current ones.
 */
package com.meldazo.chat.reumalive.activities.sponsor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.fragments.MyFragment;
import com.meldazo.chat.reumalive.activities.posts.MyPostSectionActivity;
import com.meldazo.chat.reumalive.mygui.MyTableRow;
import com.meldazo.chat.reumalive.mygui.MyTableRow_WithBadge;
import com.meldazo.chat.reumalive.mygui.MyTableSection;
import com.meldazo.chat.reumalive.mysystem.MySystem;
import com.meldazo.mylivechat.data.elements.constants.MyLC_Constant;
import com.meldazo.mylivechat.notifications.NotificationPostAdded;
import com.meldazo.mylivechat.notifications.NotificationUnreadMessageUpdated;
import com.meldazo.mylivechat.system.MyLiveChat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySponsorFragmentActivity extends MyFragment
{
    private static final String TAG = "MySponsorFragmentActivity";
    /** Attributes *************************************************************/
    private RelativeLayout mainContainer;
    /**
     * Reassigned on every refresh and null until the first one runs; refreshWithBadge writes to
     * whichever rows the latest refresh created.
     */
    private MyTableRow_WithBadge rowUpdates;
    private MyTableRow_WithBadge rowSponsor;
    private Context mContext;


    /** Override ***************************************************************/
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        //Inflate
        View root = inflater.inflate(R.layout.my_activity_sponsor, container, false);

        //View retrieve
        mainContainer = (RelativeLayout) root;

        //Context
        mContext = getContext();

        //Init
        initViews();

        return root;
    }

    @Override
    public void onResume()
    {
        // Rebuilds the table each time the fragment resumes; updateBadge is called with the root
        // only when a lateral menu is used.
        super.onResume();

        //Refresh
        refresh();

        //update badge
        if(MySystem.withLateralMenu()) updateBadge(mainContainer);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Unregistering in onStop pairs with onStart, so no events are delivered while the
        // fragment is stopped and the bus drops its reference to it.
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /* Notification -------------------------------------------------------------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationNewPost(NotificationPostAdded notification)
    {
        // ThreadMode.MAIN delivers on the main thread, so the row views can be changed directly; a
        // new post only refreshes the row badges.
        refreshWithBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationUnreadMessageUpdated(NotificationUnreadMessageUpdated notification)
    {
        // An unread-count change refreshes the row badges and, with a lateral menu, also calls
        // updateBadge.
        refreshWithBadge();

        //update badge
        if(MySystem.withLateralMenu()) updateBadge(mainContainer);
    }

    /** UI Init ****************************************************************/
    private void initViews()
    {
        //BUTTON BACK
        ImageView btnBack = (ImageView) mainContainer.findViewById(R.id.back_button);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The back button opens the lateral menu rather than closing the screen.
                MySystem.openLateralMenu();
            }
        });
        // Visible only when a lateral menu exists; GONE also frees its space.
        if(MySystem.withLateralMenu()) btnBack.setVisibility(View.VISIBLE);
        else btnBack.setVisibility(View.GONE);


        /* Update Badge ------------------------------------------------------------------------*/
        if(MySystem.withLateralMenu()) updateBadge(mainContainer);


        // The table is built in onResume
    }

    /**
     * Sets each row's badge from the manager's current counts: the sponsor count on rowSponsor,
     * the admin count on rowUpdates.
     */
    private void refreshWithBadge()
    {
        //Unread message badge manager
        rowSponsor.setBadgeValue(MyLiveChat.dataManager.unreadMessageManager.getSponsorBadge());
        rowUpdates.setBadgeValue(MyLiveChat.dataManager.unreadMessageManager.getAdminBadge());
    }

    private void refresh()
    {
        //container
        LinearLayout tableContainer = (LinearLayout) mainContainer.findViewById(R.id.my_table_container);
        // Cleared first so rebuilding on every resume does not stack rows.
        tableContainer.removeAllViews();

        /* Sponsor section --------------------------------------------------------------------*/
        final MyTableSection sectionSponsor = new MyTableSection(mContext);

        //row
        rowSponsor = new MyTableRow_WithBadge(mContext);
        rowSponsor.setText(getString(R.string.strlocSponsor_News));
        rowSponsor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //Launch SPONSOR SECTION
                Intent i = new Intent(mContext, MyPostSectionActivity.class);
                Bundle bundle = new Bundle();
                // Same target activity as the admin row; only the open mode string differs.
                bundle.putString("BUNDLE_KEY_OPEN_MODE", "OPEN_MODE_SPONSOR");
                i.putExtras(bundle);
                mContext.startActivity(i);
            }
        });
        // Decoded again on every refresh, producing a new bitmap each time.
        Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.sponsor_logo);
        rowSponsor.setImage(img);
        sectionSponsor.addRow(rowSponsor);


        /** Utils - Section  --------------------------------------------------------------------*/
        final MyTableSection sectionUtils = new MyTableSection(mContext);

        //row Utilities
        MyTableRow rowUtils = new MyTableRow(mContext);
        rowUtils.setText(getString(R.string.strlocSponsor_Utils));
        rowUtils.showDisclosureIncdicator();
        rowUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //Launch SPONSOR UTILS ACTIVITY
                Intent i = new Intent(mContext, MySponsorUtilsActivity.class);
                mContext.startActivity(i);
            }
        });
        sectionUtils.addRow(rowUtils);


        /* Admin - Section  --------------------------------------------------------------------*/
        rowUpdates = new MyTableRow_WithBadge(mContext);
        // The admin row gets an image but no disclosure indicator, unlike the utilities and
        // contacts rows.
        rowUpdates.setText(getString(R.string.strlocAdmin_News));
        Bitmap img1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_circle);
        rowUpdates.setImage(img1);
        rowUpdates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //Launch ADMIN SECTION
                Intent i = new Intent(mContext, MyPostSectionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_OPEN_MODE", "OPEN_MODE_ADMIN");
                i.putExtras(bundle);
                mContext.startActivity(i);
            }
        });


        // The contacts section holds the admin row first and the contacts row second, in the order
        // of the addRow calls below.
        final MyTableSection sectionContacts = new MyTableSection(mContext);

        //Contacts
        MyTableRow rowContactMail = new MyTableRow(mContext);
        rowContactMail.setText(getString(R.string.strlocSponsor_Contacts));
        rowContactMail.showDisclosureIncdicator();
        rowContactMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //Launch SPONSOR CONTACTS
                Intent i = new Intent(mContext, MySponsorContacts.class);
                mContext.startActivity(i);
            }
        });
        sectionContacts.addRow(rowUpdates);
        sectionContacts.addRow(rowContactMail);
        // Runs after both badge rows exist; rowSponsor is created even when its section stays
        // hidden, so the badge update does not depend on the config check.
        refreshWithBadge();


        //Add sections
        tableContainer.addView(sectionUtils.getMainContainer());
        addSectionSeparator(tableContainer);
        tableContainer.addView(sectionContacts.getMainContainer());
        addSectionSeparator(tableContainer);
        //Verify config:
        MyLC_Constant constant = MyLiveChat.dataManager.constantsManager.getConstant("WITH_SPONSOR_SECTION");
        // The section appears only when the constant's value equals "ENABLED" exactly; a missing
        // constant hides it.
        if(constant != null && constant.details.value.equals("ENABLED"))
        {
            // When shown, the sponsor section comes last, after utilities and contacts.
            tableContainer.addView(sectionSponsor.getMainContainer());
            addSectionSeparator(tableContainer);
        }

        //Sections
        addSectionSeparator(tableContainer);
        // Trailing separators add spacing at the end of the table.
        addSectionSeparator(tableContainer);
        addSectionSeparator(tableContainer);
    }

    /**
     * No extra setup; the table is built in onResume.
     */
    @Override
    protected void initialize() {

    }
}
