/*
 * Binds one pending invitation to a reusable RecyclerView row. The row shows the creation time,
 * the conversation's title and icon, and a line naming the inviter, and a click passes the
 * invitation to the adapter for confirmation. setInvitation first stores the invitation in a field
 * and then starts several lookups through MyLiveChat.dataManager. Every callback that touches a
 * view compares that field with the invitation it started for and stops if the row has been
 * rebound meanwhile. The conversation lookup branches into a title request and a posted block that
 * sets a placeholder icon by conversation type and then asks for the real thumbnail, which
 * replaces the placeholder when it arrives.
 */
package com.meldazo.chat.reumalive.activities.conversations.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.MyInvitationListRecAdapter;
import com.meldazo.chat.reumalive.mysystem.MySystem;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.invitations.MyLC_Invitation;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;

//-----------------------------------------------------------------------------------------
//Invitation cell
public class MyTableRow_Invitation extends RecyclerView.ViewHolder {
    //-------------------------------------------------------------------------------------
    // MEMBERS


    protected MyInvitationListRecAdapter adapter;
    protected Context context;
    protected View mainContainer;

    protected ImageView invitationIcon;
    protected TextView invitationTitle;
    protected TextView invitationTime;
    protected TextView invitationMessage;
    /**
     * Holds the invitation currently bound. Callbacks compare against it by reference to detect
     * reuse, and the click handler reads it at click time.
     */
    private MyLC_Invitation myInvitation;


    //-------------------------------------------------------------------------------------
    // CONSTRUCTOR


    //-------------------------------------------------------------------------------------
    public MyTableRow_Invitation(View view, Context c, MyInvitationListRecAdapter adapter) {
        super(view);

        this.adapter = adapter;

        this.mainContainer = view;
        // Tagging the view with its holder lets code that holds only the view get back to this
        // row.
        this.mainContainer.setTag(this);
        this.context = c;


        if (view == null)
            inflate();

        init();
    }


    // HELPER METHODS

    protected void inflate() {
        // Inflates my_row_invitation with no parent, so the root's layout attributes are not
        // applied until it is attached, and makes the result the row's view; init then reads the
        // child views from it.
        LayoutInflater inflater;
        inflater = LayoutInflater.from(this.context);
        this.mainContainer = inflater.inflate(R.layout.my_row_invitation, null);
    }

    /**
     * Looks up the four child views in mainContainer; this must run before setInvitation, which
     * uses all of them.
     */
    protected void init() {
        this.invitationIcon = this.mainContainer.findViewById(R.id.my_invitation_icon);
        this.invitationTitle = this.mainContainer.findViewById(R.id.my_invitation_title);
        this.invitationMessage = this.mainContainer.findViewById(R.id.my_invitation_message);
        this.invitationTime = this.mainContainer.findViewById(R.id.my_invitation_time);
    }

    /**
     * Expects myInv to have non-null details. The time is set at once, while the title, icon and
     * inviter text arrive through callbacks and keep their previous contents on a reused row until
     * then.
     */
    public void setInvitation(MyLC_Invitation myInv) {
        this.myInvitation = myInv;

        // set invitation time
        this.invitationTime.setText(myInv.timestamp_creation_asString());

        // set conversation details
        setConversationDetails(myInv);


        // set inviter
        MyLiveChat.dataManager.usersPublicManager.getUserPublic(myInv.details.invited_by_UserId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
            @Override
            public void onDone(MyLC_User_Public mlcup) {
                // Builds the text from the localized "invited by" string, a space, the inviter's
                // full name, a newline and a second localized info string.
                String message = MyUtils.getString(R.string.strlocChat_InvitedBy) + " " + mlcup.details.fullName() + "\n" +
                        MyUtils.getString(R.string.strlocChat_InvitedBy_Info);

                // The result is dropped if the row has been bound to another invitation since the
                // lookup began.
                if (myInvitation != myInv)
                    return;
                invitationMessage.setText(message);
            }

            @Override
            public void onDoneWithError(MyLC_User_Public data, MyLC_Error status) {
            }
        });


        // register for click listener
        this.mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so it confirms whichever invitation is bound when
                // the row is tapped.
                adapter.openInvitationConfirm(myInvitation);
            }
        });
    }

    /**
     * Resolves the conversation behind the invitation, then fills in the title and icon; a failed
     * conversation lookup leaves both as they were.
     */
    private void setConversationDetails(MyLC_Invitation invitation) {
        MyLiveChat.dataManager.conversationsManager.getConversation(
                invitation.details.conversationId,
                new CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error>() {
                    @Override
                    public void onDone(MyLC_Conversation conversation) {

                        // set conversation title
                        conversation.getNameWithCompletion(new CompletionListenerWithDataAndError<String, MyLC_Error>() {
                            @Override
                            public void onDone(String title) {
                                // The title is posted to the main looper and applied only while
                                // the row still shows this invitation.
                                Handler handler = new Handler(Looper.getMainLooper());

                                // Now we can use the Handler to update the UI on the main thread
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Update the UI here
                                        if (myInvitation != invitation)
                                            return;
                                        invitationTitle.setText(title);
                                    }
                                });


                            }

                            @Override
                            public void onDoneWithError(String data, MyLC_Error status) {

                            }
                        });

                        // This block is posted independently of the title request, so the title
                        // and the icon may appear in either order.
                        Handler handler = new Handler(Looper.getMainLooper());

                        // Now we can use the Handler to update the UI on the main thread
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Update the UI here

                                if (myInvitation != invitation)
                                    return;

                                // set default conversation icon
                                if (conversation.details.conversation_type.equals("1_V_1")) {
                                    // Conversation type 1_V_1 gets the empty_profile placeholder;
                                    // any other type gets empty_group. The chosen resource is
                                    // decoded into a new bitmap on every bind.
                                    Bitmap img = BitmapFactory.decodeResource(MySystem.context.getResources(), R.drawable.empty_profile);
                                    invitationIcon.setImageBitmap(img);
                                } else {
                                    Bitmap img = BitmapFactory.decodeResource(MySystem.context.getResources(), R.drawable.empty_group);
                                    invitationIcon.setImageBitmap(img);
                                }


                                // set conversation icon
                                conversation.details.getThumbnail(new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
                                    @Override
                                    public void onDone(MyLC_Media data) {
                                        if (data == null)
                                            return;

                                        // Even if getThumbnail answers at once, this post queues
                                        // behind the runnable already running on the main thread.
                                        // As a result, the placeholder is always set first and the
                                        // real thumbnail then replaces it.
                                        Handler handler = new Handler(Looper.getMainLooper());

                                        // Now we can use the Handler to update the UI on the main thread
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Update the UI here
                                                if (myInvitation != invitation)
                                                    return;
                                                Bitmap img = data.thumbnailImage();
                                                invitationIcon.setImageBitmap(img);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDoneWithError(MyLC_Media data, MyLC_Error status) {

                                    }
                                });
                            }
                        });


                    }

                    @Override
                    public void onDoneWithError(MyLC_Conversation data, MyLC_Error status) {

                    }
                }
        );
    }
}
