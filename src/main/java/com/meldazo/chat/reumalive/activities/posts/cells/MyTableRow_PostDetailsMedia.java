/*
 * Shows one media item of a post on the post-details screen, as a thumbnail with an optional
 * caption and icons that mark a video or an item whose data still has to be downloaded. inflate
 * builds the view tree and init then looks up the views in it, so both must have run before
 * setPostMedia is called. setPostMedia stores the post id, the media entry and the owning
 * activity, then asks for the thumbnail asynchronously. Every outcome of that request, including a
 * null result and an error, is stored in mediaRelated and goes through refreshMedia. refreshMedia
 * applies the bitmap on the main thread and wires the tap that opens the media in the activity.
 */
package com.meldazo.chat.reumalive.activities.posts.cells;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.posts.MyPostDetailsActivity;
import com.meldazo.chat.reumalive.mygui.MyTableRow;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Main_Media;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;

public class MyTableRow_PostDetailsMedia extends MyTableRow {

    /**
     * Looked up in init from mainContainer. They stay null until init runs, and setPostMedia uses
     * them directly.
     */
    protected ImageView postMedia;
    protected ImageView mediaPlayIcon;
    protected ImageView mediaDownloadIcon;
    protected TextView postMediaCaption;
    protected TextView mediaDownloadInfo;

    /**
     * All four are assigned by setPostMedia or by its thumbnail callback. mediaRelated holds the
     * latest thumbnail result, or null after a null or failed result, and only refreshMedia reads
     * it.
     */
    private MyLC_Post_Main_Media postMainMedia;
    private MyLC_Media mediaRelated;
    private MyPostDetailsActivity pdAct;
    private String postId;

    //-----------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------

    public MyTableRow_PostDetailsMedia(Context ctx) {
        super(ctx);
    }

    //-----------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------

    protected void inflate(){

        // With a null root the layout's root layout parameters are not applied, so the view picks
        // up its sizing from the container it is later added to.
        mainContainer = LayoutInflater.from(context).inflate(R.layout.my_row_post_details_media, null);

    }

    //-----------------------------------------------------------------------------------------------------------

    protected void init(){
        // Base setup runs before the lookups. Every lookup reads mainContainer, so inflate must
        // already have set it.
        super.init();

        //init
        postMedia       = (ImageView) mainContainer.findViewById(R.id.my_post_preview_media);
        postMediaCaption       = (TextView) mainContainer.findViewById(R.id.my_post_preview_media_caption);
        mainContainer.setBackgroundColor(Color.TRANSPARENT);

        mediaPlayIcon = (ImageView) mainContainer.findViewById(R.id.my_message_playIcon);
        mediaDownloadIcon = (ImageView) mainContainer.findViewById(R.id.my_message_downloadIcon);
        mediaDownloadInfo = (TextView) mainContainer.findViewById(R.id.my_message_downloadInfo);

    }


    //-----------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------

    public View getMainContainer(){return mainContainer;}

    //-----------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------

    public void setPostMedia(String postId, MyLC_Post_Main_Media postMedia, MyPostDetailsActivity pdAct){
        this.postMainMedia  = postMedia;
        this.postId         = postId;
        this.pdAct          = pdAct;
        // An empty or null caption hides the view instead of leaving an empty text line.
        if (MyUtils.isStringEmptyOrNull(postMedia.caption)){
            this.postMediaCaption.setVisibility(View.GONE);
        }
        else{
            this.postMediaCaption.setVisibility(View.VISIBLE);
            this.postMediaCaption.setText(postMedia.caption);
        }
        //thumb
        postMedia.getThumbnail(postId, new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {

            @Override
            public void onDone(MyLC_Media media) {
                // Both branches do the same thing. A null media clears the image, because
                // refreshMedia sets a null bitmap.
                if (media!=null) {
                    mediaRelated = media;
                    refreshMedia();
                }
                else{
                    mediaRelated = null;
                    refreshMedia();
                }
            }

            @Override
            public void onDoneWithError(MyLC_Media data, MyLC_Error error) {
                // An error is handled like a missing thumbnail: the image is cleared and the
                // partial data is ignored.
                mediaRelated = null;
                refreshMedia();
            }
        });
        // This synchronous lookup is separate from the thumbnail request. When it returns null,
        // the visibility of all three icons is left as it was.
        MyLC_Media media = postMedia.getMedia(postId);

        if (media!=null){

            if (media.media_type.equals("VIDEO")){
                this.mediaPlayIcon.setVisibility(View.VISIBLE);
            }
            else{
                this.mediaPlayIcon.setVisibility(View.GONE);
            }
            // Data that is not valid overrides the video check. For example, a VIDEO whose data is
            // missing shows the download icon and its size, padded with one space on each side,
            // and no play icon.
            if (media.isDataValid()){
                this.mediaDownloadIcon.setVisibility(View.GONE);
                this.mediaDownloadInfo.setVisibility(View.GONE);
            }
            else{
                this.mediaPlayIcon.setVisibility(View.GONE);
                this.mediaDownloadIcon.setVisibility(View.VISIBLE);
                this.mediaDownloadInfo.setVisibility(View.VISIBLE);
                this.mediaDownloadInfo.setText(" " + media.data_size + " ");
            }
        }


    }

    //-----------------------------------------------------------------------------------------------------------

    //-----------------------------------------------------------------------------------------------------------

    private void refreshMedia(){
        // View changes must run on the main thread, whichever thread delivered the thumbnail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mediaRelated!=null) {
                    postMedia.setImageBitmap(mediaRelated.thumbnailImage());
                }
                else{
                    postMedia.setImageBitmap(null);
                }
            }
        });


        // Each call replaces the earlier listener. The tap passes the post media entry, not the
        // thumbnail, and relies on pdAct, which setPostMedia assigns before it requests the
        // thumbnail. This class sets no listener before the first thumbnail result arrives.
        postMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pdAct.openMediaData(postMainMedia);
            }
        });

    }

    //-----------------------------------------------------------------------------------------------------------

}
