/*
 * Binds an incoming image message to a chat row. It keeps the parent row's sender name, time and
 * hidden delivery ticks, then replaces the text with the media caption, sizes the picture frame
 * from the thumbnail dimensions and shows the thumbnail. The thumbnail comes back once as a direct
 * return value and may arrive again later through a callback; that callback is posted to the main
 * thread and dropped if the row has since been bound to another message. Only the direct return
 * value decides whether the download icon and file size appear. The video row class extends this
 * one and reuses its sizing and thumbnail logic.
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

public class MyTableRow_MessageImage_In extends MyTableRow_MessageText_In
{

    /**
     * Picture view that setLayoutDimensions resizes and the thumbnail bitmap fills; tapping it
     * opens the media of the currently bound message.
     */
    protected ImageView messageMedia;
    /**
     * Download indicator and size label, visible only when the direct thumbnail lookup gave no
     * valid data.
     */
    protected ImageView downloadIcon;
    protected TextView downloadInfo;

    public MyTableRow_MessageImage_In(View row, Context context, MyConversationActivity conversationActivity) {
        super(row, context, conversationActivity);
    }

    /**
     * The video row overrides this with its own layout but still runs this class's init, so that
     * layout must also contain the picture and download view ids.
     */
    protected void inflate() {
        this.mainContainer = LayoutInflater.from(this.context).inflate(R.layout.my_row_message_image_in, null);
    }

    /**
     * super.init runs first so the views shared with text rows are bound; every lookup reads
     * mainContainer, so inflate must have set it beforehand.
     */
    protected void init() {
        super.init();
        this.messageMedia = (ImageView) mainContainer.findViewById(R.id.my_message_image);
        this.downloadIcon = (ImageView) mainContainer.findViewById(R.id.my_message_downloadIcon);
        this.downloadInfo = (TextView) mainContainer.findViewById(R.id.my_message_downloadInfo);
    }

    /**
     * Overridable sizing hook; it builds FrameLayout params, which the picture's parent view is
     * expected to accept.
     */
    protected void setLayoutDimensions(int width, int height) {
        this.messageMedia.setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    /**
     * super.setMessage must run first: it stores the message in myMessage, which the thumbnail
     * request and the listeners below read, and it writes the message text that the caption then
     * overwrites or hides.
     */
    @Override
    public void setMessage(final MyLC_Message message) {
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
        // The ratio comes from the original dimensions and is reused after each resize, so the
        // aspect is kept; for example 100x150 gives about 0.667.
        float ratio = fThumbnail_width / fThumbnail_height;

        // Only frames with a side under 200 are enlarged; portrait 100x150 becomes 200x300,
        // landscape 150x100 becomes 300x200, and 150x400 becomes 200x533.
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

        // The int cast truncates, so 533.33 becomes 533.
        int thumbnail_width = (int) fThumbnail_width;
        int thumbnail_height = (int) fThumbnail_height;

        // Width is capped at 70% of the screen width and height follows the ratio; on a 1080-wide
        // screen a 1200x800 thumbnail becomes 756x504.
        if (thumbnail_width > (MyAppConstants.SCREEN_WIDTH * 0.7F)) {
            thumbnail_width = (int) (MyAppConstants.SCREEN_WIDTH * 0.7F);
            thumbnail_height = (int) (thumbnail_width / ratio);
        }

        this.setLayoutDimensions(thumbnail_width, thumbnail_height);

        // get thumbnail (Bitmap)
        MyLC_Media media_thumbnail = this.myMessage.media.getThumbnail(this.myMessage.details.messageId, this.myMessage.details.conversationId, new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
            // This may run after setMessage has returned; a null result is ignored and the image
            // already set stays.
            @Override
            public void onDone(final MyLC_Media mediaData) {
                if(mediaData == null)
                    return;

                // use UI thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Identity check against the captured message, so a row reused for another
                        // message before this post ran is not given the wrong picture.
                        if (myMessage != message)
                            return;
                        messageMedia.setImageBitmap(mediaData.thumbnailImage());
                    }
                });
            }

            // Errors leave whatever image was set from the direct return value, or the cleared
            // image.
            @Override
            public void onDoneWithError(MyLC_Media mediaData, MyLC_Error error) { }
        });

        // set thumbnail photo
        if( media_thumbnail != null )
            this.messageMedia.setImageBitmap(media_thumbnail.thumbnailImage());
        else
            this.messageMedia.setImageDrawable(null);


        // Reads myMessage at click time, so the tap opens whichever message the row is bound to
        // then.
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
            // Replaces the long-click listener set by the parent with the same group-only rule; in
            // one-to-one conversations the press is consumed by returning true but opens nothing.
            @Override
            public boolean onLongClick(View view) {
                if( !myMessage.details.conversation_type.equals( "1_V_1" ))
                    conversationActivity.openOnLongClickOnMessage(mainContainer, myMessage);

                return true;
            }
        });

        ///////////////////////////////////////
        // Make Simple Click Action
        ///////////////////////////////////////
        this.mainContainer.setOnClickListener(new View.OnClickListener() {
            // A plain tap on the row opens the same message menu as a long press, again only
            // outside one-to-one conversations.
            @Override
            public void onClick(View view) {
                if( !myMessage.details.conversation_type.equals( "1_V_1" ))
                    conversationActivity.openOnLongClickOnMessage(mainContainer, myMessage);
            }
        });

        // check media file, to know if downloaded
        boolean hasMedia = media_thumbnail != null && media_thumbnail.isDataValid();

        // A thumbnail delivered later by the callback does not change this; the download views
        // switch only on the next setMessage.
        if( hasMedia ) {
            this.downloadIcon.setVisibility(View.GONE);
            this.downloadInfo.setVisibility(View.GONE);
        }
        else
        {
            this.downloadIcon.setVisibility(View.VISIBLE);
            this.downloadInfo.setVisibility(View.VISIBLE);
            // Shows the raw file_size value with one space of padding on each side.
            this.downloadInfo.setText(" " + message.media.file_size + " ");
        }
    }
}
