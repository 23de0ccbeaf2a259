/*
 * Binds an outgoing image message to a chat row, adding to the outgoing text row's delivery ticks
 * and time. It replaces the text with the media caption, sizes the picture from the thumbnail
 * dimensions, capped at 70% of the screen width, and asks the media for its thumbnail. The picture
 * is set only when the callback delivers a bitmap on the main thread, and only if the row still
 * shows the same message; the direct return value of the request is used only to choose between
 * the download views and nothing. The video row class extends this one.
 */
package com.meldazo.chat.reumalive.activities.conversations.cells;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.MyConversationActivity;
import com.meldazo.chat.reumalive.mysystem.MyAppConstants;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;

public class MyTableRow_MessageImage_Out extends MyTableRow_MessageText_Out
{

    /**
     * Picture view that setLayoutDimensions sizes and the thumbnail callback fills; tapping it
     * opens the bound message's media.
     */
    protected ImageView messageMedia;
    /**
     * Download indicator and size label, shown while the direct thumbnail lookup gave no valid
     * data.
     */
    protected ImageView downloadIcon;
    protected TextView downloadInfo;

    public MyTableRow_MessageImage_Out(View row, Context context, MyConversationActivity conversationActivity) {
        super(row, context, conversationActivity);
    }

    /**
     * The video subclass swaps in its own layout but inherits init, so that layout needs the same
     * picture and download ids.
     */
    protected void inflate() {
        this.mainContainer = LayoutInflater.from(this.context).inflate(R.layout.my_row_message_image_out, null);
    }

    /**
     * Base views are bound before the image-specific ones; all lookups need mainContainer from
     * inflate.
     */
    protected void init() {
        super.init();
        this.messageMedia = (ImageView) mainContainer.findViewById(R.id.my_message_image);
        this.downloadIcon = (ImageView) mainContainer.findViewById(R.id.my_message_downloadIcon);
        this.downloadInfo = (TextView) mainContainer.findViewById(R.id.my_message_downloadInfo);
    }

    protected void setLayoutDimensions(int width, int height) {
        this.messageMedia.setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    /**
     * super.setMessage must come first: it sets myMessage and the tick icons, and writes the
     * message text that the caption below overrides or hides.
     */
    @Override
    public void setMessage(final MyLC_Message message)
    {
        super.setMessage(message);

        if(MyUtils.isStringEmptyOrNull(message.media.caption)) {
            this.messageText.setVisibility(View.GONE);
        }
        else {
            this.messageText.setText(message.media.caption);
            this.messageText.setVisibility(View.VISIBLE);
        }

        // support landscape/portrait images: a small thumbnail is scaled so its shorter side is 200
        float fThumbnail_width = message.media.thumbnail_width;
        float fThumbnail_height = message.media.thumbnail_height;
        // The aspect ratio is taken before resizing and reused, so 150x100 (ratio 1.5) grows to
        // 300x200.
        float ratio = fThumbnail_width / fThumbnail_height;

        // Only frames with a side below 200 grow; the shorter side becomes 200, for example
        // portrait 100x150 becomes 200x300.
        if (fThumbnail_width < 200.0F || fThumbnail_height < 200.0F) {
            if (fThumbnail_width <= fThumbnail_height) {   // portrait frame
                fThumbnail_width = 200.0F;
                fThumbnail_height = fThumbnail_width / ratio;
            }
            else {  // landscape frame
                fThumbnail_height = 200.0F;
                fThumbnail_width = fThumbnail_height * ratio;
            }
        }

        int thumbnail_width = (int) fThumbnail_width;
        int thumbnail_height = (int) fThumbnail_height;

        // Caps the width at 70% of the screen width; with a 1080-wide screen, 1200x800 becomes
        // 756x504 after int truncation.
        if (thumbnail_width > (MyAppConstants.SCREEN_WIDTH * 0.7F)) {
            thumbnail_width = (int) (MyAppConstants.SCREEN_WIDTH * 0.7F);
            thumbnail_height = (int) (thumbnail_width / ratio);
        }

        this.setLayoutDimensions(thumbnail_width, thumbnail_height);

        // get thumbnail (Bitmap)
        MyLC_Media media_thumbnail = this.myMessage.media.getThumbnail(this.myMessage.details.messageId, this.myMessage.details.conversationId, new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
            // May run after setMessage has returned; a null result leaves the picture unchanged.
            @Override
            public void onDone(final MyLC_Media mediaData) {
                if(mediaData == null)
                    return;

                // use UI thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Identity check against the captured message drops the update if the row
                        // was rebound before the post ran.
                        if (myMessage != message)
                            return;
                        // Any exception from building or setting the bitmap is printed and the
                        // previous picture stays.
                        try {
                            messageMedia.setImageBitmap(mediaData.thumbnailImage());
                        }
                        catch (Exception e) { e.printStackTrace(); }
                    }
                });
            }

            @Override
            public void onDoneWithError(MyLC_Media myLC_media, MyLC_Error myLC_error) { }
        });


        // Uses myMessage at click time, so the tap follows the current binding.
        this.messageMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conversationActivity.openMediaOnMessage(myMessage);
            }
        });

        ///////////////////////////////////////
        // Make Long Click Action
        ///////////////////////////////////////
        this.mainContainer.setOnLongClickListener(new View.OnLongClickListener() {
            // Outgoing rows open the message menu on every long press, whatever the conversation
            // type, and consume the event.
            @Override
            public boolean onLongClick(View view) {
                conversationActivity.openOnLongClickOnMessage(mainContainer, myMessage);
                return true;
            }
        });

        // check media file, to know if downloaded
        boolean hasMedia = media_thumbnail!= null && media_thumbnail.isDataValid();

        // The decision uses only the direct return value of getThumbnail, not a later callback
        // result.
        if( hasMedia ) {
            this.downloadIcon.setVisibility(View.GONE);
            this.downloadInfo.setVisibility(View.GONE);
        }
        else
        {
            this.downloadIcon.setVisibility(View.VISIBLE);
            this.downloadInfo.setVisibility(View.VISIBLE);
            // The raw file_size is shown padded with one space on each side.
            this.downloadInfo.setText(" " + message.media.file_size + " ");
        }
    }
}
