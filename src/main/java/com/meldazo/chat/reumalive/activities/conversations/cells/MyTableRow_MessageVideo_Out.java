/*
 * Extends the outgoing image row with a play icon. After the parent's setMessage has sized the
 * frame, requested the thumbnail and set the download views, it finds the message's media through
 * the media manager. That media's validity then decides between the play icon and the download
 * views, overriding the thumbnail-based choice.
 */
package com.meldazo.chat.reumalive.activities.conversations.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.MyConversationActivity;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.system.MyLiveChat;

public class MyTableRow_MessageVideo_Out extends MyTableRow_MessageImage_Out
{

    /**
     * Visible only when the message's media holds valid data.
     */
    protected ImageView playIcon;

    public MyTableRow_MessageVideo_Out(View row, Context context, MyConversationActivity conversationActivity) {
        super(row, context, conversationActivity);
    }

    protected void inflate() {
        this.mainContainer = LayoutInflater.from(this.context).inflate(R.layout.my_row_message_video_out, null);
    }

    protected void init() {
        super.init();
        this.playIcon = (ImageView) mainContainer.findViewById(R.id.my_message_playIcon);
    }

    /**
     * Same FrameLayout sizing as the image row.
     */
    protected void setLayoutDimensions(int width, int height) {
        this.messageMedia.setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    /**
     * The parent runs first, so the visibility set below replaces the thumbnail-based state it
     * computed.
     */
    @Override
    public void setMessage(MyLC_Message message) {
        super.setMessage(message);

        // Check media Id from message
        String media_id = MyLiveChat.dataManager.mediaManager.getMessage_MediaId(message.details.messageId);

        // get Media object
        MyLC_Media media = MyLiveChat.dataManager.mediaManager.getMedia(media_id);

        // Valid media shows play and hides download; otherwise the raw file_size, padded with one
        // space on each side, is shown with the download icon.
        if (media != null && media.isDataValid()){
            this.playIcon.setVisibility(View.VISIBLE);
            this.downloadIcon.setVisibility(View.GONE);
            this.downloadInfo.setVisibility(View.GONE);
        }
        else {
            this.playIcon.setVisibility(View.GONE);
            this.downloadIcon.setVisibility(View.VISIBLE);
            this.downloadInfo.setVisibility(View.VISIBLE);
            this.downloadInfo.setText(" " + message.media.file_size + " ");
        }
    }
}
