/*
 * Fills an incoming text message row. In group conversations it shows the sender name, first from
 * the message itself and then from the public user record once an asynchronous lookup returns on
 * the main thread. In one-to-one conversations the name is hidden. It then sets the text and
 * relative time, hides all delivery ticks, and opens the message menu on long press only in group
 * conversations. The image row class builds on this method through super.setMessage.
 */
package com.meldazo.chat.reumalive.activities.conversations.cells;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.MyConversationActivity;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

/**
 * Base for the incoming image row, which calls setMessage here before adding its own views.
 */
public class MyTableRow_MessageText_In extends MyTableRow_Message
{
    public MyTableRow_MessageText_In(View row, Context context, MyConversationActivity conversationActivity) {
        super(row, context, conversationActivity);
    }

    protected void inflate() {
        this.mainContainer = LayoutInflater.from(this.context).inflate(R.layout.my_row_message_in, null);
    }

    @Override
    public void setMessage(final MyLC_Message message) {
        // Stored first because the listeners and the lookup callback read myMessage when they run,
        // not the argument.
        this.myMessage = message;

        //////////////////////////////////////////////
        // Display sender name in case of Group Conversation
        //////////////////////////////////////////////
        if( !myMessage.details.conversation_type.equals( "1_V_1" ))
        {
            // Captured before the lookup so the request uses this message's sender.
            String userId = this.myMessage.details.senderId;
            this.senderName.setVisibility(View.VISIBLE);
            // The name carried on the message is shown at once, so the row is never blank while
            // the public profile loads.
            this.senderName.setText( myMessage.details.sender_fullname );

            // Get Public User Info (async) for send message
            MyLiveChat.dataManager.usersPublicManager.getUserPublic(userId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
                // A null user keeps the name from the message.
                @Override
                public void onDone(final MyLC_User_Public user_public) {
                    if(user_public == null)
                        return;

                    // use UI thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The row may have been rebound to another message meanwhile.
                            if (myMessage != message)
                                return;
                            senderName.setText(user_public.details.fullName());
                        }
                    });
                }

                // On error the name from the message stays.
                @Override
                public void onDoneWithError(MyLC_User_Public myLC_user_public, MyLC_Error myLC_error) { }
            });
        }
        else{   // 1<>1 conversation, no need to display sender name
            // Hiding it here also clears any name left from a group message shown earlier in this
            // recycled row.
            this.senderName.setVisibility(View.GONE);
        }

        ////////////////////////////////////////////
        this.messageText.setText( this.myMessage.details.text );
        // The relative time is computed once at bind time and stays fixed until the row is bound
        // again.
        String time_string = MyLC_Utils.timeFromNowToString( this.myMessage.details.timestamp_creation_AsDate() );
        this.messageTime.setText(time_string);

        // This is an incoming message, no need for these icons
        this.checkClock.setVisibility(View.GONE);
        // All three ticks are hidden, since a recycled row may have shown them before.
        this.checkReceived.setVisibility(View.GONE);
        this.checkRead.setVisibility(View.GONE);

        ///////////////////////////////////////
        // Make Long Click Action
        ///////////////////////////////////////
        this.mainContainer.setOnLongClickListener(new View.OnLongClickListener() {
            // The press is consumed by returning true even in one-to-one conversations, where no
            // menu opens.
            @Override
            public boolean onLongClick(View view) {
                if(!myMessage.details.conversation_type.equals("1_V_1"))
                    conversationActivity.openOnLongClickOnMessage(mainContainer, myMessage);

                return true;
            }
        });
    }
}
