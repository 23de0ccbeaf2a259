/*
 * Base RecyclerView row for a chat message; concrete rows extend it and supply their own layout
 * through inflate. The constructor tags the view, stores the context and activity, and then runs
 * init to find the sender, text, time and status views. setMessage shows the sender name stored in
 * the message at once and later swaps in the full name from the public user profile; that update
 * is posted to the main thread and skipped if the row has been rebound. setMessage also sets the
 * text, the relative time and at most one of three status icons.
 */
package com.meldazo.chat.reumalive.activities.conversations.cells;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.MyConversationActivity;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

/**
 * Subclass layouts must contain every id that init looks up, because setMessage writes to each of
 * those views without a null check.
 */
public abstract class MyTableRow_Message extends RecyclerView.ViewHolder {
    //-------------------------------------------------------------------------------------
    // MEMBERS


    protected MyLC_Message myMessage;
    protected MyConversationActivity conversationActivity;

    protected Context context;
    protected View mainContainer;

    protected ImageView checkReceived;
    protected ImageView checkRead;
    protected ImageView checkClock;

    protected TextView senderName;
    protected TextView messageText;
    protected TextView messageTime;


    //-------------------------------------------------------------------------------------
    // PUBLIC METHODS
    public MyLC_Message getMessage() {
        return this.myMessage;
    }

    //-------------------------------------------------------------------------------------
    // CONSTRUCTOR


    //-------------------------------------------------------------------------------------
    public MyTableRow_Message(View view, Context context, MyConversationActivity activity) {
        super(view);
        this.mainContainer = view;
        // Tagging the view with its holder lets code that holds only the view get back to this
        // row.
        this.mainContainer.setTag(this);
        this.context = context;

        this.conversationActivity = activity;

        if (view == null) {
            inflate();
        }

        // init layout view
        init();
    }


    // HELPER METHODS

    protected abstract void inflate();

    /**
     * Reads from mainContainer, so when the view was created by inflate, this must run after it.
     */
    protected void init() {
        this.senderName = this.mainContainer.findViewById(R.id.my_message_sender_name);
        this.messageText = this.mainContainer.findViewById(R.id.my_message_text);
        this.messageTime = this.mainContainer.findViewById(R.id.my_message_time);

        this.checkReceived = this.mainContainer.findViewById(R.id.my_message_check_received);
        this.checkRead = this.mainContainer.findViewById(R.id.my_message_check_read);
        this.checkClock = this.mainContainer.findViewById(R.id.my_message_check_clock);
    }

    /**
     * Expects myMsg with non-null details and status; every field it writes is overwritten on each
     * bind of a reused row.
     */
    public void setMessage(MyLC_Message myMsg) {
        this.myMessage = myMsg;

        // set sender name
        String senderId = this.myMessage.details.senderId;

        // set default sender name
        this.senderName.setText(this.myMessage.details.sender_fullname);

        // set real sender fullname
        MyLiveChat.dataManager.usersPublicManager.getUserPublic(senderId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
            @Override
            public void onDone(MyLC_User_Public myLC_user_public) {
                // A missing profile leaves the sender_fullname from the message on screen.
                if (myLC_user_public == null)
                    return;

                // The update is posted to the main looper because the profile callback is not
                // relied on to run on the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                // Now we can use the Handler to update the UI on the main thread
                handler.post(() -> {
                    // The row may have been rebound to another message meanwhile.
                    if (myMessage != myMsg)
                        return;
                    senderName.setText(myLC_user_public.details.fullName());
                });
            }

            @Override
            public void onDoneWithError(MyLC_User_Public data, MyLC_Error status) {

            }
        });

        // set text
        this.messageText.setText(this.myMessage.details.text);

        // set time
        String timeText = MyLC_Utils.timeFromNowToString(this.myMessage.details.timestamp_creation_AsDate());
        this.messageTime.setText(timeText);

        // set info status
        if (this.myMessage.isReadByAll()) {

            // set MESSAGE READ BY ALL RECEIVERS

            this.checkClock.setVisibility(View.GONE);
            // Read-by-all takes precedence over status, so such a message shows only the read mark
            // whatever its status string is. Each branch sets all three icons because a reused row
            // would otherwise keep the previous message's icons.
            this.checkReceived.setVisibility(View.GONE);
            this.checkRead.setVisibility(View.VISIBLE);

        } else if (myMsg.status.equals("SENDING")) {

            // set MESSAGE STILL SENDING

            this.checkClock.setVisibility(View.VISIBLE);
            // SENDING shows only the clock.
            this.checkReceived.setVisibility(View.GONE);
            this.checkRead.setVisibility(View.GONE);

        } else if (myMsg.status.equals("SENT")) {

            // set MESSAGE SENT TO SOME RECEIVERS

            this.checkClock.setVisibility(View.GONE);
            this.checkReceived.setVisibility(View.VISIBLE);
            this.checkRead.setVisibility(View.GONE);

        } else

        {
            // Any status other than SENDING or SENT, on a message not read by all, hides all three
            // icons.
            this.checkClock.setVisibility(View.GONE);
            this.checkReceived.setVisibility(View.GONE);
            this.checkRead.setVisibility(View.GONE);
        }

    }

    public View getView() {
        return this.mainContainer;
    }

    /**
     * Replaces any click listener on the row; setMessage in this class installs none, so a
     * listener set here stays across rebinds.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.mainContainer.setOnClickListener(listener);
    }
}
