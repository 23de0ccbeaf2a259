/*
 * Fills an outgoing text message row with text, relative time and one delivery tick chosen from
 * the message state, and opens the message menu on every long press. The outgoing image row calls
 * this through super.setMessage.
 */
package com.meldazo.chat.reumalive.activities.conversations.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.MyConversationActivity;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.utils.MyLC_Utils;

public class MyTableRow_MessageText_Out extends MyTableRow_Message
{
    public MyTableRow_MessageText_Out(View row, Context context, MyConversationActivity conversationActivity) {
        super(row, context, conversationActivity);
    }

    protected void inflate() {
        this.mainContainer = LayoutInflater.from(this.context).inflate(R.layout.my_row_message_out, null);
    }

    @Override
    public void setMessage(final MyLC_Message message) {
        // Stored first because the long-click listener reads myMessage when clicked.
        this.myMessage = message;

        this.senderName.setVisibility(View.GONE);   // No sender, this are outgoing messages
        this.messageText.setText( this.myMessage.details.text );
        String time_string = MyLC_Utils.timeFromNowToString( this.myMessage.details.timestamp_creation_AsDate() );
        this.messageTime.setText(time_string);

        // Read-by-all is checked before the status, so a read message shows the read tick whatever
        // its status string is.
        if( this.myMessage.isReadByAll() ) {
            this.checkClock.setVisibility(View.GONE);
            this.checkReceived.setVisibility(View.GONE);
            this.checkRead.setVisibility(View.VISIBLE);
        }
        else if( message.status.equals( "SENDING" ) )
        {
            // Status "SENDING" shows the clock only.
            this.checkClock.setVisibility(View.VISIBLE);
            this.checkReceived.setVisibility(View.GONE);
            this.checkRead.setVisibility(View.GONE);
        }
        else if( message.status.equals( "SENT" ) )
        {
            // Status "SENT" shows the received tick only.
            this.checkClock.setVisibility(View.GONE);
            this.checkReceived.setVisibility(View.VISIBLE);
            this.checkRead.setVisibility(View.GONE);
        }
        else
        {
            // Any other status string shows no tick, hiding icons a recycled row may still show.
            this.checkClock.setVisibility(View.GONE);
            this.checkReceived.setVisibility(View.GONE);
            this.checkRead.setVisibility(View.GONE);
        }


        ///////////////////////////////////////
        // Make Long Click Action
        ///////////////////////////////////////
        this.mainContainer.setOnLongClickListener(new View.OnLongClickListener() {
            // Unlike incoming rows, the menu opens regardless of conversation type.
            @Override
            public boolean onLongClick(View view) {
                conversationActivity.openOnLongClickOnMessage(mainContainer, myMessage);
                return true;
            }
        });

    }




}
