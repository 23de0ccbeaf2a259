package com.meldazo.chat.reumalive.activities.conversations.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.MyConversationActivity;
import com.meldazo.chat.reumalive.mysystem.MySystem;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;

/**
 * List row for one conversation. setConversation must run before messageReceived, because
 * messageReceived looks the conversation up again by the id it already holds.
 */
public class MyTableRow_Conversation extends RecyclerView.ViewHolder {
    //-------------------------------------------------------------------------------------
    // MEMBERS


    protected MyLC_Conversation conversation = null;

    protected Context context;
    protected View mainContainer;

    protected ImageView conversationIcon;
    protected TextView conversationTitle;
    protected TextView conversationLastMessageAuthor;   //***** used when chat is group
    protected TextView conversationLastMessageWithAuthor;
    protected TextView conversationLastMessageWithoutAuthor;
    protected LinearLayout containerConversationLastMessageWithAuthor;
    protected LinearLayout containerConversationLastMessageWithoutAuthor;
    protected LinearLayout containerConversationLastMessageAuthor;
    protected TextView lastMessageTime;
    protected TextView conversationUnreadMessage;


    //-------------------------------------------------------------------------------------
    // PUBLIC METHODS

    public String getConversationId() {
        // Null until setConversation has bound a conversation to this row.
        if (this.conversation == null)
            return null;
        return this.conversation.details.conversationId;
    }

    //-------------------------------------------------------------------------------------
    // CONSTRUCTOR


    //-------------------------------------------------------------------------------------
    public MyTableRow_Conversation(View view, Context context) {
        super(view);

        this.mainContainer = view;
        // Tagging the view with its holder lets code that only has the row view get back to this
        // holder.
        this.mainContainer.setTag(this);

        this.context = context;

        if (view == null)
            inflate();

        // init looks every child up in mainContainer, so it has to run after mainContainer is
        // assigned or inflated.
        init();
    }


    // HELPER METHODS

    protected void inflate() {
        LayoutInflater inflater;
        inflater = LayoutInflater.from(this.context);
        this.mainContainer = inflater.inflate(R.layout.my_row_conversation, null);
    }

    protected void init() {
        this.conversationIcon = this.mainContainer.findViewById(R.id.my_conversation_icon);
        this.conversationTitle = this.mainContainer.findViewById(R.id.my_conversation_title);
        this.conversationLastMessageWithAuthor = this.mainContainer.findViewById(R.id.my_conversation_last_message_with_sender);
        this.conversationLastMessageWithoutAuthor = this.mainContainer.findViewById(R.id.my_conversation_last_message_with_no_sender);
        this.conversationLastMessageAuthor = this.mainContainer.findViewById(R.id.my_conversation_last_message_sender);
        this.containerConversationLastMessageWithAuthor = this.mainContainer.findViewById(R.id.my_conversation_container_last_message_with_sender);
        this.containerConversationLastMessageWithoutAuthor = this.mainContainer.findViewById(R.id.my_conversation_container_last_message_with_no_sender);
        this.containerConversationLastMessageAuthor = this.mainContainer.findViewById(R.id.my_conversation_container_last_message_sender);
        this.lastMessageTime = this.mainContainer.findViewById(R.id.my_conversation_time);
        this.conversationUnreadMessage = this.mainContainer.findViewById(R.id.my_conversation_unread);
    }

    /**
     * Refreshes time, unread badge and last-message preview. The conversation returned by the
     * manager replaces the held one, so the held one must already be set.
     */
    public void messageReceived() {
        // retrieve conversation
        this.conversation = MyLiveChat.dataManager.conversationsManager.getConversation(this.conversation.details.conversationId, null);

        // set last message time
        if (this.conversation.last_message != null)
            this.lastMessageTime.setText(this.conversation.last_message.timestamp_creation_asString());

        // set unread messages
        long unreadCount = this.conversation.getUnreadMessagesNum();
        // A positive count turns the time green and shows the badge. Zero greys the time and uses
        // INVISIBLE rather than GONE, so the badge keeps its space and the row does not shift.
        if (unreadCount > 0) {
            this.lastMessageTime.setTextColor(Color.parseColor("#74BD91"));
            this.conversationUnreadMessage.setVisibility(View.VISIBLE);
        } else {
            this.lastMessageTime.setTextColor(Color.parseColor("#AAAAAA"));
            this.conversationUnreadMessage.setVisibility(View.INVISIBLE);
        }
        // The count is written even while the badge is hidden, e.g. "0".
        this.conversationUnreadMessage.setText("" + unreadCount);

        // The sender is only shown for group chats, as "<sender>:" before the preview text.
        String lastMsgSender = this.conversation.last_message.sender_fullname;
        String lastMsgText = this.conversation.last_message.getPreview();

        // handle message type
        if (this.conversation.details.conversation_type.equals("1_V_1") ||
                MyUtils.getString(R.string.strloc_mylc_Message_No_Message).equals(lastMsgText)) {
            // pvt conversation
            this.containerConversationLastMessageAuthor.setVisibility(View.GONE);
            // One-to-one chats, and any chat whose preview equals the no-message placeholder, show
            // only the single text line with no sender. Both author containers are hidden with
            // GONE so they take no space.
            this.containerConversationLastMessageWithAuthor.setVisibility(View.GONE);
            this.containerConversationLastMessageWithoutAuthor.setVisibility(View.VISIBLE);

            this.conversationLastMessageWithoutAuthor.setText(lastMsgText);
        } else {
            // group conversation
            this.containerConversationLastMessageAuthor.setVisibility(View.VISIBLE);
            this.containerConversationLastMessageWithAuthor.setVisibility(View.VISIBLE);
            this.containerConversationLastMessageWithoutAuthor.setVisibility(View.GONE);


            this.conversationLastMessageAuthor.setText(lastMsgSender + ":");
            this.conversationLastMessageWithAuthor.setText(lastMsgText);
        }

        // register for click listener
        this.mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // conversation is read at click time, so the id comes from the latest
                // messageReceived. A view holds one click listener, so repeated calls replace it
                // rather than stacking.
                openConversation(conversation.details.conversationId);
            }
        });
    }


    /**
     * Binds a conversation to the row. The title and thumbnail arrive through callbacks. The
     * default icon is set synchronously first, so a reused row does not keep the previous
     * conversation's picture while the thumbnail loads.
     */
    public void setConversation(MyLC_Conversation myConversation) {
        this.conversation = myConversation;

        // set conversation title
        this.conversation.getNameWithCompletion(new CompletionListenerWithDataAndError<String, MyLC_Error>() {
            @Override
            public void onDone(String title) {
                conversationTitle.setText(title);
            }

            // On error the title view keeps whatever text it already shows.
            @Override
            public void onDoneWithError(String data, MyLC_Error status) {

            }
        });

        // handle new received message
        messageReceived();

        // set default conversation icon
        if (myConversation.details.conversation_type.equals("1_V_1")) {
            // The placeholder depends on type: "1_V_1" gets the profile picture, any other type
            // gets the group picture.
            Bitmap img = BitmapFactory.decodeResource(MySystem.context.getResources(), R.drawable.empty_profile);
            conversationIcon.setImageBitmap(img);
        } else {
            Bitmap img = BitmapFactory.decodeResource(MySystem.context.getResources(), R.drawable.empty_group);
            conversationIcon.setImageBitmap(img);
        }

        // set conversation icon
        this.conversation.getIconThumbnailWithCompletion(new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
            @Override
            public void onDone(MyLC_Media data) {
                if (data == null)
                    return;

                // The callback may arrive off the UI thread, so the image view is updated through
                // the main looper.
                Handler handler = new Handler(Looper.getMainLooper());
                // Now we can use the Handler to update the UI on the main thread
                handler.post(() -> {
                    // The row may have been rebound to another conversation meanwhile.
                    if (!myConversation.details.conversationId.equals(getConversationId()))
                        return;
                    // If building the thumbnail bitmap throws, the default icon set above stays in
                    // place.
                    try {
                        Bitmap img = data.thumbnailImage();
                        conversationIcon.setImageBitmap(img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            // On error the default icon stays.
            @Override
            public void onDoneWithError(MyLC_Media data, MyLC_Error status) {

            }
        });
    }


    // ---------------------------------------------------------------------------------------------
    // OPEN CONVERSATION

    private void openConversation(String conversationId) {
        Intent upIntent = new Intent(this.context, MyConversationActivity.class);
        Bundle bundle = new Bundle();
        // The receiving activity must read the id under this exact key.
        bundle.putString("BUNDLE_KEY_CONVERSATION_ID", conversationId);

        upIntent.putExtras(bundle);
        this.context.startActivity(upIntent);
    }
}
