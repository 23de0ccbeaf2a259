/*
 * Shows a system message in one text view: the relative creation time on the first line and the
 * message text below it.
 */
package com.meldazo.chat.reumalive.activities.conversations.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.MyConversationActivity;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.utils.MyLC_Utils;

public class MyTableRow_Message_System extends MyTableRow_Message
{
    public MyTableRow_Message_System(View row, Context context, MyConversationActivity conversationActivity) {
        super(row, context, conversationActivity);
    }

    protected void inflate() {
        this.mainContainer = LayoutInflater.from(this.context).inflate(R.layout.my_row_message_system, null);
    }

    /**
     * Looks up only messageText and does not call super.init, so setMessage here touches no other
     * view.
     */
    protected void init() {
        this.messageText = (TextView) mainContainer.findViewById(R.id.my_message_text);
    }

    @Override
    public void setMessage(MyLC_Message message) {
        this.myMessage = message;
        String time_string = MyLC_Utils.timeFromNowToString( this.myMessage.details.timestamp_creation_AsDate() );
        // The time is relative to the moment of binding and stays fixed until the row is bound
        // again.
        this.messageText.setText( time_string + "\n" + this.myMessage.details.text );
    }
}
