/*
 * Shows and edits the settings of one chat conversation, whose id arrives in the launching
 * intent's extras. initConversation copies the conversation from the shared data manager into the
 * conversation field and keeps its PENDING or ACTIVE members in usersToShow. refresh then rebuilds
 * the table from scratch, choosing sections by conversation type and by whether the logged user is
 * admin. Row handlers open other screens for result, toggle notifications, change the admin or
 * leave the conversation. Results and manager callbacks return through refreshOnUIThread, which
 * reloads the conversation before rebuilding, because the sections read the conversation field and
 * usersToShow.
 */
package com.meldazo.chat.reumalive.activities.conversations;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.chat.reumalive.activities.users.MyContactInviteActivity;
import com.meldazo.chat.reumalive.activities.users.cells.MyTableRow_MyContactProfile;
import com.meldazo.chat.reumalive.activities.users.cells.MyTableRow_MyProfile;
import com.meldazo.chat.reumalive.mygui.MyTableRow;
import com.meldazo.chat.reumalive.mygui.MyTableSection;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_Details;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_User;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;

import java.util.ArrayList;
import java.util.List;

public class MyConversationSettingsActivity extends MyBaseActivity {

    /**
     * Extra key read in onCreate; getSectionMedia passes the id to the media screen under a
     * literal with the same text.
     */
    public static final String BUNDLE_KEY_CONVERSATION_ID = "BUNDLE_KEY_CONVERSATION_ID";


    /**
     * Request codes handed to startActivityForResult and matched again in onActivityResult, so the
     * two result paths can be told apart.
     */
    protected int REQUEST_CODE_CHANGE_TITLE_PICTURE = 900;
    protected int REQUEST_CODE_CHANGE_USERS = 901;
    protected int REQUEST_CODE_CHANGE_MUTE = 902;

    /**
     * Replaced on every initConversation call; the section builders and click handlers read it.
     */
    private MyLC_Conversation conversation;

    /**
     * Set when a member row is tapped and read later by changeAdmin, so it holds the most recently
     * tapped member; it stays empty until a row is tapped.
     */
    private String userSelectedId = "";

    /**
     * Stays empty when the extra is absent, and that empty id is then what gets looked up.
     */
    private String conversationId = "";

    /**
     * Subset of the conversation's users with status PENDING or ACTIVE. It supplies the member
     * rows, the admin popup check and the ids treated as already invited.
     */
    private List<MyLC_Conversation_User> usersToShow = new ArrayList<MyLC_Conversation_User>();

    /**
     * initConversation must run before initViews, because initViews calls refresh and refresh
     * reads the conversation field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_conversations_settings);

        //Inputs
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey(MyConversationSettingsActivity.BUNDLE_KEY_CONVERSATION_ID))
            conversationId = bundle.getString(MyConversationSettingsActivity.BUNDLE_KEY_CONVERSATION_ID);


        //Init conversation
        initConversation();


        //Init Views
        initViews();

    }


    /**
     * Posts the work to the main looper, so the view rebuild runs on the UI thread whichever
     * thread calls this. It reloads the conversation first, so the rebuilt screen reflects the
     * manager's current copy rather than the one loaded earlier.
     */
    private void refreshOnUIThread()
    {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
               initConversation();
               refresh();
            }
        });

    }
    private void initConversation()
    {
        // Cleared first so that repeated calls from refreshOnUIThread do not add the same users
        // twice.
        usersToShow.clear();
        conversation = MyLiveChat.dataManager.conversationsManager.getConversation(conversationId,null);
        for(int i=0;i<conversation.users.elements.size();i++)
        {
            MyLC_Conversation_User user = conversation.users.elements.get(i);
            // Any other status is left out; for users with statuses ACTIVE, PENDING and some third
            // value, only the first two get rows.
            if(user.status.equals("PENDING") || user.status.equals("ACTIVE"))
                usersToShow.add(user);
        }
    }
    /**
     * Wires the back button to finish the activity and builds the first table.
     */
    private void initViews() {
        //Back
        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //Finish!
                MyConversationSettingsActivity.this.finish();
            }
        });



        //Table
        refresh();
    }

    /**
     * Removes every existing view before adding sections, so each call replaces the table rather
     * than appending to it.
     */
    private void refresh() {
        //Refresh ui
        LinearLayout container = (LinearLayout)findViewById(R.id.my_table_container);
        container.removeAllViews();


        //Refresh by type
        if(conversation.details.conversation_type.equals("1_V_1")) //1_V_1
        {
            container.addView(getSectionImageProfile(false).getMainContainer());
            addSectionSeparator(container);
            container.addView(getSectionMedia().getMainContainer());
            addSectionSeparator(container);
            container.addView(getSectionMute().getMainContainer());
            addSectionSeparator(container);
        }
        else if (conversation.details.conversation_type.equals("PRIVATE_GROUP")) //PRIVATE_GROUP
        {
            // An admin of a private group gets an editable image row and no leave section; any
            // other member gets a read-only image plus a leave section at the end.
            if(conversation.isAdmin(MyLiveChat.dataManager.getUserLoggedId()))
            {
                container.addView(getSectionImageProfile(true).getMainContainer());
                addSectionSeparator(container);
                container.addView(getSectionMedia().getMainContainer());
                addSectionSeparator(container);
                container.addView(getSectionUsers().getMainContainer());
                addSectionSeparator(container);
                container.addView(getSectionMute().getMainContainer());
                addSectionSeparator(container);
            }
            else
            {
                container.addView(getSectionImageProfile(false).getMainContainer());
                addSectionSeparator(container);
                container.addView(getSectionMedia().getMainContainer());
                addSectionSeparator(container);
                container.addView(getSectionUsers().getMainContainer());
                addSectionSeparator(container);
                container.addView(getSectionMute().getMainContainer());
                addSectionSeparator(container);
                container.addView(getSectionLeave().getMainContainer());
                addSectionSeparator(container);
            }
        }
        else if (conversation.details.conversation_type.equals("PUBLIC_GROUP")) //PUBLIC_GROUP
        {
            container.addView(getSectionImageProfile(false).getMainContainer());
            addSectionSeparator(container);
            container.addView(getSectionMedia().getMainContainer());
            addSectionSeparator(container);
            boolean isViewMuteOption = false;
            boolean isFav = MyLiveChat.dataManager.postsManager.isFavorite(this.conversation.details.postId);
            // Mute is offered in a public group only when its post is a favorite or the logged
            // user created it; a non-creator who has not marked the post favorite sees only image
            // and media.
            if(isFav || this.conversation.details.creatorId.equals(MyLiveChat.dataManager.getUserLoggedId()))
                isViewMuteOption = true;
            if(isViewMuteOption)
            {
                container.addView(getSectionMute().getMainContainer());
                addSectionSeparator(container);
            }
        }
        // These two trailing separators are added for every type; an unrecognised type gets
        // nothing else.
        addSectionSeparator(container);
        addSectionSeparator(container);
    }

    /**
     * Builds a one-row section whose tap opens the media screen for this conversation.
     */
    private MyTableSection getSectionMedia()
    {
        MyTableSection section = new MyTableSection(mContext);
        section.setHeader(getString(R.string.strlocChatSettings_Media_Title));

        final MyTableRow row = new MyTableRow(mContext);
        row.setText(getString(R.string.strlocChatSettings_Media));
        row.showDisclosureIncdicator();
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyConversationMediaActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_CONVERSATION_ID",conversationId);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        section.addRow(row);

        return section;
    }


    /**
     * Builds the members section: an admin-only invite row first, then one row per entry in
     * usersToShow.
     */
    private MyTableSection getSectionUsers()
    {
        MyTableSection section = new MyTableSection(mContext);
        section.setHeader(getString(R.string.strlocChatSettings_People_Title));

        //Change users (admin only)
        if(conversation.isAdmin((MyLiveChat.dataManager.getUserLoggedId())))
        {
            final MyTableRow row = new MyTableRow(mContext);
            row.showDisclosureIncdicator();
            row.setText(getString(R.string.strlocChatSettings_People_Action));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Launches the contact picker; its selection comes back in onActivityResult
                    // under REQUEST_CODE_CHANGE_USERS.
                    openActivityForResult(REQUEST_CODE_CHANGE_USERS);

                }
            });
            section.addRow(row);
        }



        //Users
        for(int i=0;i<usersToShow.size();i++)
        {
            final MyLC_Conversation_User users =  usersToShow.get(i);
            final String userId = users.userId;

            // The row is added to the section at once but filled only when the public profile
            // arrives. If that lookup fails, the row keeps no user data and gets no click
            // listener.
            final MyTableRow_MyContactProfile table = new MyTableRow_MyContactProfile(mContext);

            MyLiveChat.dataManager.usersPublicManager.getUserPublic(userId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
                @Override
                public void onDone(final MyLC_User_Public element) {
                    String status = getString(R.string.strlocChatSettings_UserStatus_Member);
                    // The label checks admin first, then PENDING, then falls back to member, so a
                    // pending user who is also admin is labelled Admin.
                    if(conversation.isAdmin(userId))
                        status = getString(R.string.strlocChatSettings_UserStatus_Admin);
                    else if(users.status.equals("PENDING"))
                        status = getString(R.string.strlocChatSettings_UserStatus_Pending);


                    table.setUser(element,status);
                    table.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                             // Stored in a field because the popup's item callback later reaches
                             // changeAdmin without the id.
                             userSelectedId = userId;
                            openUserOption(userId,v);
                        }
                    });
                }

                @Override
                public void onDoneWithError(MyLC_User_Public element, MyLC_Error error) {

                }
            });
            section.addRow(table);
        }
        return section;
    }
    /**
     * Offers the change-admin popup under three conditions: the tapped member is not the logged
     * user, the logged user is admin, and the member is ACTIVE. Otherwise it returns without any
     * feedback.
     */
    private void openUserOption(String userId,View v)
    {
        //Dont allow change the admin to yourself
        if (userId.equals(MyLiveChat.dataManager.getUserLoggedId()))
            return;
        //Only allow the change of administrator if the current user is administrator
        if (conversation.isAdmin(MyLiveChat.dataManager.getUserLoggedId())) {
            MyLC_Conversation_User conversation_user = null;
            for(int i=0;i<usersToShow.size();i++)
            {
                MyLC_Conversation_User user = usersToShow.get(i);
                if(user.userId.equals(userId)) {
                    conversation_user = user;
                    break;
                }
            }
            // If the id is not found in usersToShow, conversation_user stays null and the popup is
            // still shown.
            if(conversation_user!=null && !conversation_user.status.equals("ACTIVE"))
                return; // only allow the change admin when is ACTIVE


            //Show popup admin
            PopupMenu popup = new PopupMenu(this, v);
            Menu menu = popup.getMenu();


            // Group 0, item 0, order 0; onPopupMenuItemSelected matches on exactly this group and
            // item id.
            menu.add(0, 0, 0, getString(R.string.strlocChatSettings_Change_Admin));



            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    onPopupMenuItemSelected(item);
                    return true;
                }
            });
            popup.show();


        }
    }


    /**
     * The only menu entry added is group 0 and id 0, so any other item is ignored.
     */
    private void onPopupMenuItemSelected(MenuItem item)
    {
        //Item change admin
        if(item.getGroupId() == 0 && item.getItemId()== 0)
        {
            changeAdmin();
        }
    }


    /**
     * Uses userSelectedId captured at tap time. On success it reloads and rebuilds through
     * refreshOnUIThread, so the new admin's labels and sections appear. On error only a generic
     * error toast is shown.
     */
    private void changeAdmin()
    {
        MyLiveChat.dataManager.conversationsManager.changeAdminOfConversation(this.conversationId, this.userSelectedId,new CompletionListenerWithDataAndError<MyLC_Conversation_Details, MyLC_Error>() {
            @Override
            public void onDone(MyLC_Conversation_Details element) {
                refreshOnUIThread();
            }

            @Override
            public void onDoneWithError(MyLC_Conversation_Details element, MyLC_Error error) {

                Toast.makeText(mContext, MyConversationSettingsActivity.this.getString(R.string.strlocAlertErrorTitle), Toast.LENGTH_LONG).show();
            }
        } );
    }
    /**
     * Built only for non-admin members of a private group; the row opens a confirmation dialog
     * rather than leaving at once.
     */
    private MyTableSection getSectionLeave()
    {
        MyTableSection section = new MyTableSection(mContext);
        section.setHeader(getString(R.string.strlocChatSettings_Left));


        //Leave button
        final MyTableRow row = new MyTableRow(mContext);
        row.setText(getString(R.string.strlocChatSettings_Left));
        row.showDisclosureIncdicator();
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeftConfirm();
            }
        });

        section.addRow(row);

        return section;
    }


    /**
     * Asks for confirmation; the cancel button's handler is empty, so it just closes the dialog.
     */
    private void openLeftConfirm()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.strlocConfirm)+"?");


        builder.setPositiveButton(getString(R.string.strlocChatSettings_Left), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) {
            // The only path to leftConfirmed runs through this positive button.
            leftConfirmed();
        }
        });
        builder.setNegativeButton(MyUtils.getString(R.string.strlocAlertButtonCancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {

            }
        });

        builder.show();
    }
    /**
     * On success a toast is shown and the activity finishes. On error the screen stays open and
     * an error toast is shown.
     */
    private void leftConfirmed()
    {
        MyLiveChat.dataManager.conversationsManager.leaveConversation(conversationId, new CompletionListener() {
            @Override
            public void onDone() {
                Toast.makeText(MyConversationSettingsActivity.this.mContext, MyConversationSettingsActivity.this.getString(R.string.strlocAlertSuccessTitle),   Toast.LENGTH_LONG).show();
                MyConversationSettingsActivity.this.finish();
            }

            @Override
            public void onDoneWithError(String errorMessage) {
                Toast.makeText(MyConversationSettingsActivity.this.mContext, MyConversationSettingsActivity.this.getString(R.string.strlocAlertErrorTitle), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * The row text shows the current notification state. A status of "ENABLED" gets the not-muted
     * label, and any other value is treated as muted.
     */
    private MyTableSection getSectionMute()
    {
        MyTableSection section = new MyTableSection(mContext);
        section.setHeader(getString(R.string.strlocChatSettings_Mute));

        String status = this.conversation.status_notification();


        final MyTableRow row = new MyTableRow(mContext);

        if(status.equals("ENABLED"))
            row.setText(getString(R.string.strlocChatSettings_Mute_NotActive));
        else
            row.setText(getString(R.string.strlocChatSettings_Mute_Active));

        row.showDisclosureIncdicator();
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-reads the status at tap time instead of using the value captured while
                // building, so repeated taps keep toggling correctly.
                if (MyConversationSettingsActivity.this.conversation.status_notification().equals("ENABLED"))
                    MyConversationSettingsActivity.this.conversation.disableNotification();
                else
                    MyConversationSettingsActivity.this.conversation.enableNotification();
                // Calls refresh directly without reloading, so the new label comes from
                // status_notification on the same conversation object after the toggle call.
                refresh();
            }
        });

        section.addRow(row);

        return section;
    }


    /**
     * Builds the image-and-name row. A placeholder picture and the command text are set
     * synchronously, then the asynchronous icon and name lookups replace them when they complete.
     * Only an editable row gets a click target.
     */
    private MyTableSection getSectionImageProfile(boolean isActionAllowed)
    {
        MyTableSection section = new MyTableSection(mContext);
        section.setHeader(getString(R.string.strlocChatSettings_ImageAndName));

        final MyTableRow_MyProfile myProfile = new MyTableRow_MyProfile(mContext);
        myProfile.setText(getString(R.string.strlocChatCreator_Image_Command));

        if(isActionAllowed)
            myProfile.showDisclosureIncdicator();
        else
            myProfile.hideDisclosureIncdicator();

        // The placeholder depends on type: the single-profile image for 1_V_1 and the group image
        // for every other type.
        if(conversation.details.conversation_type.equals("1_V_1"))
        {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.empty_profile);
            if(bm!=null)         myProfile.setImage(bm);
        }
        else
        {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.empty_group);
            if(bm!=null)         myProfile.setImage(bm);
        }



        conversation.getIconThumbnailWithCompletion(new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
            @Override
            public void onDone(MyLC_Media element) {
                // A null media item or a null thumbnail keeps the placeholder; errors are ignored
                // in the same way.
                if(element==null)
                    return;

                Bitmap bm = element.thumbnailImage();
                if(bm==null)
                    return;


                myProfile.setImage(bm);

            }

            @Override
            public void onDoneWithError(MyLC_Media element, MyLC_Error error) {

            }
        });

        conversation.getNameWithCompletion(new CompletionListenerWithDataAndError<String, MyLC_Error>() {
            @Override
            public void onDone(String element) {
                myProfile.setText(element);
            }

            @Override
            public void onDoneWithError(String element, MyLC_Error error) {
            }
        });

        // With isActionAllowed false the row has no listener and its disclosure indicator is
        // hidden, so it stays read-only.
        if(isActionAllowed) {
            myProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    openActivityForResult(REQUEST_CODE_CHANGE_TITLE_PICTURE);

                }
            });
        }


        section.addRow(myProfile);

        return section;
    }

    /**
     * Starts the screen for the given request code; any code other than the title-picture and
     * users codes starts nothing.
     */
    protected void openActivityForResult(int requestCode)
    {
        //Title and Picture
        if(requestCode == REQUEST_CODE_CHANGE_TITLE_PICTURE) {
            Intent intent = new Intent(MyConversationSettingsActivity.this, MyConversationSettingsModifierActivity.class);
            Bundle bundle = new Bundle();
            // The modifier screen receives the id under the key "BUNDLE_CONVERSATION_ID", which
            // differs from the key used for the media screen.
            bundle.putString("BUNDLE_CONVERSATION_ID", conversationId);
            intent.putExtras(bundle);

            startActivityForResult(intent, requestCode);
        }
        else if (requestCode == REQUEST_CODE_CHANGE_USERS)
        {
            //Already invited
            ArrayList<String> potentialUserList = new ArrayList<String>();
            // Every visible member, PENDING or ACTIVE, is passed as already invited, and the
            // already-selected list goes out empty.
            for(int i=0;i<this.usersToShow.size();i++)
                potentialUserList.add(usersToShow.get(i).userId);

            //Already selected
            ArrayList<String> alreadySelectedUserList = new ArrayList<String>();

            Intent intent = new Intent(this, MyContactInviteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("BUNDLE_KEY_ALREADY_INVITED",potentialUserList);
            bundle.putStringArrayList("BUNDLE_KEY_ALREADY_SELECTED",alreadySelectedUserList);
            intent.putExtras(bundle);

            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Any result other than RESULT_OK is ignored for both request codes. A title or picture change
     * only triggers a reload and rebuild.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != RESULT_OK)
            return;

        //Title and Picture
        if(requestCode == REQUEST_CODE_CHANGE_TITLE_PICTURE) {
            refreshOnUIThread();
        }
        else if (requestCode == REQUEST_CODE_CHANGE_USERS)
        {
            //Get results
            Bundle bundleResult = data.getExtras();
            ArrayList<String> idsSelectedList = bundleResult.getStringArrayList("BUNDLE_KEY_IDS_RESULT");

            //Get only new ids
            ArrayList<String> newUserIds = new ArrayList<String>();
            ArrayList<String> previousUserIds = new ArrayList<String>();
            // New ids are the selected ids that are neither current members nor repeats. For
            // members [a, b] and a selection of [b, c, c, d], the invite list is [c, d].
            for(int i=0;i<usersToShow.size();i++)
                previousUserIds.add(usersToShow.get(i).userId);
            for(int i=0;i<idsSelectedList.size();i++)
            {
                String userId = idsSelectedList.get(i);
                if (previousUserIds.contains(userId))
                    continue;
                if (newUserIds.contains(userId))
                    continue;
                newUserIds.add(userId);
            }


            // inviteUsers is called only when at least one id is new, so re-selecting only
            // existing members sends nothing.
            if (newUserIds.size()>0) {
                MyLiveChat.dataManager.conversationsManager.inviteUsers(newUserIds, this.conversation, new CompletionListener() {
                    @Override
                    public void onDone() {
                        Toast.makeText(mContext, getString(R.string.strlocChatSettings_People_Invited_Success),  Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDoneWithError(String errorMessage) {

                        Toast.makeText(mContext, getString(R.string.strlocAlertErrorTitle),  Toast.LENGTH_LONG).show();
                    }
                });
            }
            // Runs right after the invite starts, without waiting for its callback, so the list
            // reflects the conversation as the manager holds it at that moment.
            refreshOnUIThread();
        }
    }

}
