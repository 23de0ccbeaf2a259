/*
 * Shows one user's public profile: picture, name, last time online, city, specialization and
 * affiliation, plus an optional button that opens a chat with that user. onCreate reads the user
 * id and the send-message flag from the intent extras, then fetches the profile. Both fetch
 * callbacks call initViews, which wires the views and calls refresh. refresh fills the screen only
 * when a user was stored, loading the picture asynchronously and rebuilding the detail sections
 * from scratch. The send-message button asks the conversations manager for a conversation with the
 * same user id and starts MyConversationActivity with that conversation's id.
 */
package com.meldazo.chat.reumalive.activities.users;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.MyConversationActivity;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.chat.reumalive.mygui.MyTableRowAuto;
import com.meldazo.chat.reumalive.mygui.MyTableRow_ButtonGreen;
import com.meldazo.chat.reumalive.mygui.MyTableSection;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.media.MyLC_Image;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

public class MyContactProfileActivity extends MyBaseActivity {
    /**
     * Id of the user whose profile is fetched and with whom the send-message button opens a
     * conversation.
     */
    public static final String BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID";
    /**
     * Optional flag: false leaves the send-message button out, and an absent key means true.
     */
    public static final String BUNDLE_KEY_ENABLE_SEND_MESSAGE = "BUNDLE_KEY_ENABLE_SEND_MESSAGE";

    private String userId ="";
    private boolean enableSendMessage = true;
    /**
     * Stays null until a fetch returns a user; openProfilePicture and refresh do nothing while it
     * is null.
     */
    private MyLC_User_Public user = null;
    private ImageView profilePicture;
    private TextView profileName;
    private TextView profileDetails;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_contacts_profile);

        Bundle bundle = getIntent().getExtras();
        if(bundle.containsKey(BUNDLE_KEY_USER_ID)) {

            userId = bundle.getString(BUNDLE_KEY_USER_ID);
        }

        if(bundle.containsKey(BUNDLE_KEY_ENABLE_SEND_MESSAGE)) {
            enableSendMessage = bundle.getBoolean(BUNDLE_KEY_ENABLE_SEND_MESSAGE);
        }


        // Shown before the fetch and hidden in both of its callbacks.
        showActivityIndicator(getString(R.string.strlocLoading));
        // Views are wired on success and on error. On error no user is stored, so refresh shows
        // nothing.
        MyLiveChat.dataManager.usersPublicManager.getUserPublic(userId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
            @Override
            public void onDone(MyLC_User_Public user) {
                // If onDone delivers null, refresh still returns early, as it does after an error.
                MyContactProfileActivity.this.user = user;
                initViews();
                hideActivityIndicator();
            }

            @Override
            public void onDoneWithError(MyLC_User_Public myLC_user_public, MyLC_Error error) {
                initViews();
                hideActivityIndicator();
            }
        });


    }
    /**
     * Runs only from the fetch callbacks, so the back button and the picture tap have no listeners
     * until the lookup completes.
     */
    private void initViews()
    {
        ((ImageView)findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        profilePicture = (ImageView)findViewById(R.id.my_contact_profile_image);

        profilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProfilePicture();
            }
        });

        profileName = (TextView)findViewById(R.id.my_contact_profile_name);
        profileDetails = (TextView)findViewById(R.id.my_contact_profile_details);

        refresh();
    }
    /**
     * Asks the user's details for the media, wraps its local path in a MyLC_Image and passes the
     * context and this view to showImage. A null media or an error does nothing.
     */
    private void openProfilePicture()
    {
        if(user == null)
            return;

        user.details.getImage(new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
            @Override
            public void onDone(MyLC_Media image) {
                if(image == null)
                    return;

                MyLC_Image mlcImage = new MyLC_Image();
                mlcImage.setFromLocalPath(image.data_path);
                mlcImage.showImage(mContext, profilePicture);
            }

            @Override
            public void onDoneWithError(MyLC_Media myLC_image, MyLC_Error error) {

            }
        });
    }
    /**
     * Fills the screen from user. The picture arrives later through a callback, while the name,
     * last-online text and sections are set at once.
     */
    private void refresh()
    {
        if(user == null)
            return;

        user.details.getImage(new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
            @Override
            public void onDone(MyLC_Media media) {

                if(media == null)
                    return;

                // The bitmap is built and set in a task posted to the main looper, because views
                // may only be touched on that thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MyLC_Image image = new  MyLC_Image();
                        image.setFromLocalPath(media.data_path);
                        Bitmap bitmap = image.getImage();
                        profilePicture.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onDoneWithError(MyLC_Media myLC_image, MyLC_Error error) {

            }
        });

        profileName.setText(user.details.fullName());


        // Turns the last-online timestamp into text relative to now, shown after the localized
        // last-online label.
        String date = MyLC_Utils.timeFromNowToString(user.status.last_online_timestamp_AsDate());
        String details = getString(R.string.strlocChat_Header_LastOnline) + ": " + date;
        profileDetails.setText(details);

        LinearLayout sectionContainer = (LinearLayout)findViewById(R.id.my_table_container);
        // Emptied first, so each refresh rebuilds the sections instead of adding to them.
        sectionContainer.removeAllViews();

        MyTableSection section = getSectionDetails(getString(R.string.strlocProfileCity), user.details.city);
        sectionContainer.addView(section.getMainContainer());        addSectionSeparator(sectionContainer);

        // The user stores a specialization id, and the specialization manager maps it to the name
        // shown.
        section = getSectionDetails(getString(R.string.strlocProfileSpecialization), MyLiveChat.specializationManager.getSpecializationNameWithId(user.details.specialization));
        sectionContainer.addView(section.getMainContainer());        addSectionSeparator(sectionContainer);

        section = getSectionDetails(getString(R.string.strlocProfileAffiliation), user.details.affiliation);
        sectionContainer.addView(section.getMainContainer());        addSectionSeparator(sectionContainer);



        // The button sits between the affiliation separator and the trailing separators, which are
        // added either way.
        if(enableSendMessage) {
            section = getButtonSendMessage();
            sectionContainer.addView(section.getMainContainer());
        }

        addSectionSeparator(sectionContainer);
        addSectionSeparator(sectionContainer);
        addSectionSeparator(sectionContainer);
    }

    /**
     * Builds a one-row section with a green button on a transparent table. A tap shows the
     * indicator and requests the conversation.
     */
    private MyTableSection getButtonSendMessage()
    {
        MyTableSection section = new MyTableSection(mContext);
        MyTableRow_ButtonGreen row = new MyTableRow_ButtonGreen(mContext);
        row.setButtonText(getString(R.string.strlocUsersSendMessage));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivityIndicator(getString(R.string.strlocLoading));
                // Uses the userId from the extras, the same id the profile was fetched with.
                MyLiveChat.dataManager.conversationsManager.createOrOpenConversationWithUserId(userId, new CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error>() {
                    @Override
                    public void onDone(MyLC_Conversation conversation) {
                        hideActivityIndicator();
                        // A null conversation gets the same connection-error toast as a failed
                        // request.
                        if(conversation != null)
                            openConversation(conversation);
                        else
                            Toast.makeText(mContext, getString(R.string.strlocErrorConnection), Toast.LENGTH_LONG).show();



                    }

                    @Override
                    public void onDoneWithError(MyLC_Conversation conversation, MyLC_Error error) {
                        hideActivityIndicator();
                        Toast.makeText(mContext, getString(R.string.strlocErrorConnection), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        section.addRow(row);

        section.getTable().setBackgroundColor(Color.TRANSPARENT);
        return section;
    }

    /**
     * Passes the conversation id under a literal key string, which has to match the key
     * MyConversationActivity reads.
     */
    private void openConversation(MyLC_Conversation conversation)
    {
        Intent intent = new Intent(this, MyConversationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_CONVERSATION_ID", conversation.details.conversationId);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * Builds a section whose header is the title and whose single auto row shows the text; used
     * for city, specialization and affiliation.
     */
    private MyTableSection getSectionDetails(String sectionTitle, String text)
    {
        MyTableSection section = new MyTableSection(mContext);
        section.setHeader(sectionTitle);
        MyTableRowAuto rowProfileImage = new MyTableRowAuto(mContext);
        rowProfileImage.setText(text);
        section.addRow(rowProfileImage);
        return section;
    }
}
