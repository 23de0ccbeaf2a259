/*
 * Binds one media message to a reusable RecyclerView row in the conversation media list. The row
 * shows the sender, an optional caption, a relative time and a thumbnail with a play or download
 * overlay. The constructor tags the view with this holder and runs init to look up the child
 * views, which must happen before setMessage. setMessage fills the text fields and then asks the
 * message's media for a thumbnail: the value returned at once and any value delivered later
 * through the listener both go through updateMedia, and the late one is applied only if the row
 * still shows the same message. Clicking the row hands the bound message to the activity to open.
 */
package com.meldazo.chat.reumalive.activities.conversations.cells;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.MyConversationMediaActivity;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.utils.MyLC_Utils;

//-----------------------------------------------------------------------------------------
//Conversation media cell
public class MyTableRow_Conversation_Media extends RecyclerView.ViewHolder {
    //-------------------------------------------------------------------------------------
    // MEMBERS


    protected MyLC_Message myMessage;
    protected MyConversationMediaActivity conversationActivity;

    protected Context context;
    protected View mainContainer;

    protected TextView senderName;
    protected TextView caption;
    protected LinearLayout captionContainer;
    protected TextView messageTime;

    protected ImageView thumbnail;
    protected ImageView mediaPlayIcon;

    protected ImageView mediaDownloadIcon;
    protected TextView mediaDownloadInfo;


    //-------------------------------------------------------------------------------------
    // PUBLIC METHODS
    public MyLC_Message getMessage() {
        return this.myMessage;
    }

    //-------------------------------------------------------------------------------------
    // CONSTRUCTOR


    //-------------------------------------------------------------------------------------
    public MyTableRow_Conversation_Media(View view, Context c, MyConversationMediaActivity activity) {
        // RecyclerView.ViewHolder throws on a null view, so from here on the holder always has a
        // real view.
        super(view);
        this.conversationActivity = activity;

        this.mainContainer = view;
        // Tagging the view with its holder lets code that holds only the view get back to this
        // row.
        this.mainContainer.setTag(this);
        this.context = c;

        init();
    }


    // HELPER METHODS

    protected void init() {
        this.senderName = this.mainContainer.findViewById(R.id.my_conversation_media_sender);
        this.caption = this.mainContainer.findViewById(R.id.my_conversation_media_caption);
        this.captionContainer = this.mainContainer.findViewById(R.id.my_conversation_media_caption_container);
        this.messageTime = this.mainContainer.findViewById(R.id.my_conversation_media_date);

        this.thumbnail = this.mainContainer.findViewById(R.id.my_conversation_media_thumbnail);
        this.mediaPlayIcon = this.mainContainer.findViewById(R.id.my_message_playIcon);

        this.mediaDownloadIcon = this.mainContainer.findViewById(R.id.my_message_downloadIcon);
        this.mediaDownloadInfo = this.mainContainer.findViewById(R.id.my_message_downloadInfo);
    }

    /**
     * Expects myMsg, its details and its media to be non-null, since each is dereferenced below;
     * calling it again on a reused row overwrites the state the previous bind left.
     */
    public void setMessage(MyLC_Message myMsg) {
        this.myMessage = myMsg;

        //set sender
        this.senderName.setText(this.myMessage.details.sender_fullname);

        //set caption
        if (MyUtils.isStringEmptyOrNull(this.myMessage.media.caption)) {
            // An empty or null caption hides the whole container, not just the text view, and
            // leaves the old caption text in place but invisible.
            this.captionContainer.setVisibility(View.GONE);
        } else {
            this.caption.setText(this.myMessage.media.caption);
            this.captionContainer.setVisibility(View.VISIBLE);
        }

        // set time
        String timeText = MyLC_Utils.timeFromNowToString(this.myMessage.details.timestamp_creation_AsDate());
        // The relative time is computed once at bind time and stays unchanged until the row is
        // bound again.
        this.messageTime.setText(timeText);

        // set media thumbnail
        String mediaSize = myMsg.media.file_size;
        // The returned thumbnail is used right away and may be null, and the listener may deliver
        // one later. mediaSize and myMsg are locals, so a late callback still refers to this
        // message's size and identity after the row is rebound.
        MyLC_Media thumb = this.myMessage.media.getThumbnail(
                this.myMessage.details.messageId,
                this.myMessage.details.conversationId,
                new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
                    @Override
                    public void onDone(MyLC_Media data) {
                        if (data == null)
                            return;

                        // The view update is posted to the main looper because the listener is not
                        // relied on to run on the main thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        // Now we can use the Handler to update the UI on the main thread
                        handler.post(() -> {
                            // This reference check runs on the main thread. If setMessage has
                            // bound another message to this reused row in the meantime, the late
                            // thumbnail is dropped instead of appearing under the wrong message.
                            if (MyTableRow_Conversation_Media.this.myMessage == myMsg)
                                updateMedia(data, mediaSize);
                        });
                    }

                    @Override
                    public void onDoneWithError(MyLC_Media data, MyLC_Error status) {

                    }
                }
        );
        // With no thumbnail at hand, the row shows the document icon and no overlays. updateMedia
        // below returns at once on null, so this state holds until the listener supplies a
        // thumbnail.
        if (thumb == null) {
            this.thumbnail.setImageResource(R.drawable.icon_document);
            this.mediaPlayIcon.setVisibility(View.GONE);
            this.mediaDownloadIcon.setVisibility(View.GONE);
            this.mediaDownloadInfo.setVisibility(View.GONE);
        }
        this.updateMedia(thumb, mediaSize);


        // Each bind installs a new listener that reads the field at click time, so it opens
        // whichever message is bound then. It also replaces any listener set through
        // setOnClickListener.
        this.mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conversationActivity.openMediaOnMessage(myMessage);
            }
        });
    }

    /**
     * Applies a thumbnail and chooses the overlays; a null media leaves the row unchanged. For
     * example, a VIDEO whose data is not yet valid first gets the play icon, then the else branch
     * hides it again and shows the download icon with mediaSize between single spaces.
     */
    private void updateMedia(MyLC_Media media, String mediaSize) {
        if (media == null)
            return;

        this.thumbnail.setImageBitmap(media.thumbnailImage());

        //set play icon
        if (media.media_type.equals("VIDEO"))
            this.mediaPlayIcon.setVisibility(View.VISIBLE);
        else
            this.mediaPlayIcon.setVisibility(View.GONE);


        // set download info
        if (media.isDataValid()) {
            // Valid data means nothing to download, so both download views are hidden and the play
            // icon keeps the state chosen above.
            this.mediaDownloadIcon.setVisibility(View.GONE);
            this.mediaDownloadInfo.setVisibility(View.GONE);
        } else {
            this.mediaPlayIcon.setVisibility(View.GONE);

            this.mediaDownloadIcon.setVisibility(View.VISIBLE);
            this.mediaDownloadInfo.setVisibility(View.VISIBLE);
            this.mediaDownloadInfo.setText(" " + mediaSize + " ");
        }
    }


    // OTHERS

    public View getView() {
        return this.mainContainer;
    }

    /**
     * Replaces the row's click listener; the next setMessage call replaces it again with its own.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.mainContainer.setOnClickListener(listener);
    }
}
