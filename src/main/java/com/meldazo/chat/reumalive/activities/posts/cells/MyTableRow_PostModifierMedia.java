/*
 * Shows one media item as a row in the post editor: its thumbnail, an optional caption, and a
 * label saying whether the item is still to be uploaded or is already uploaded, followed by its
 * file size. init looks up the views and wires the modify and trash buttons. Both buttons hand
 * mediaRelated to the owning activity. setPostMedia supplies both that media and the activity, so
 * it must run before either button is tapped.
 */
package com.meldazo.chat.reumalive.activities.posts.cells;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.posts.MyPostModifierActivity;
import com.meldazo.chat.reumalive.mygui.MyTableRow;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.utils.MyLC_Utils;

public class MyTableRow_PostModifierMedia extends MyTableRow {

    protected ImageView postMedia;
    protected TextView postMediaCaption;
    protected ImageView buttonModify;
    protected ImageView buttonTrash;
    protected TextView infoLabel;

    /**
     * Set by setPostMedia and read by the button listeners at tap time, so each tap passes the
     * media that was set most recently.
     */
    private MyLC_Media mediaRelated;
    private MyPostModifierActivity pdAct;

    //-----------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------

    public MyTableRow_PostModifierMedia(Context ctx) {
        super(ctx);
    }

    //-----------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------

    protected void inflate(){

        // With a null root the layout's root layout parameters are not applied when the view is
        // inflated.
        mainContainer = LayoutInflater.from(context).inflate(R.layout.my_row_post_modifier_media, null);

    }

    //-----------------------------------------------------------------------------------------------------------

    protected void init(){
        // Base setup runs first. Every lookup below reads mainContainer, so inflate must already
        // have set it.
        super.init();

        //init
        postMedia           = (ImageView) mainContainer.findViewById(R.id.my_preview_media);
        postMediaCaption    = (TextView)  mainContainer.findViewById(R.id.my_preview_media_caption);
        buttonModify        = (ImageView)  mainContainer.findViewById(R.id.my_preview_media_modify);
        buttonTrash         = (ImageView)  mainContainer.findViewById(R.id.my_preview_media_delete);
        infoLabel           = (TextView)  mainContainer.findViewById(R.id.my_preview_media_info);


        // Both listeners are bound once here, but they read pdAct and mediaRelated only when
        // tapped. Both fields stay null until setPostMedia runs.
        buttonModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdAct.OnClick_Media_Modify(mediaRelated);
            }
        });

        buttonTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdAct.OnClick_Media_Trash(mediaRelated);
            }
        });

        mainContainer.setBackgroundColor(Color.TRANSPARENT);

    }


    //-----------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------

    public View getMainContainer(){return mainContainer;}

    //-----------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------

    public void setPostMedia(MyLC_Media media, MyPostModifierActivity pdAct){
        this.mediaRelated  = media;
        this.pdAct  = pdAct;
        // The thumbnail is decoded only when a thumbnail path is set. Otherwise the image view
        // keeps whatever bitmap it already had.
        if (!MyUtils.isStringEmptyOrNull(media.thumbnail_data_path)) {
            this.postMedia.setImageBitmap(media.thumbnailImage());
        }

        // The text is cleared as well as hidden, so no old caption is left in the view.
        if (MyUtils.isStringEmptyOrNull(media.caption)){
            this.postMediaCaption.setText("");
            this.postMediaCaption.setVisibility(View.GONE);
        }
        else{
            this.postMediaCaption.setText(media.caption);
            this.postMediaCaption.setVisibility(View.VISIBLE);
        }
        // The size comes from the local data_path and is the same value in both branches.
        String strSize = MyLC_Utils.getFileDataSize(media.data_path);
        // A media item with no data_url counts as not yet uploaded. The label is the matching
        // localized string, one space, and then the size.
        if (MyUtils.isStringEmptyOrNull(media.data_url)) {
            String strInfo = MyUtils.getString(R.string.strlocMediaPicker_LabeInfo_ToUpload) + " " + strSize;
            this.infoLabel.setText(strInfo);
        }
        else{
            String strInfo = MyUtils.getString(R.string.strlocMediaPicker_LabeInfo_Uploaded) + " " + strSize;
            this.infoLabel.setText(strInfo);
        }


    }

    //-----------------------------------------------------------------------------------------------------------

}
