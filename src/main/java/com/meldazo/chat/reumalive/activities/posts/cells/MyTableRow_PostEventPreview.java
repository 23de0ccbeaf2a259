/*
 * Binds an event post to a list row. The row shows the event title, a two-line day and month
 * badge, the section, the creation time, a shortened message, the first media item's thumbnail,
 * the like, view and message counters, and a new-or-seen badge. The constructor either reuses the
 * given row view, tagging it with this object, or inflates a new one, and then always runs init to
 * look up the views. setPost fills every view from one post and reads the section, the logged
 * user's like state and the new flag from MyLiveChat.dataManager. It then marks the preview as
 * visualized. Thumbnails arrive asynchronously and are applied only if the row still shows the
 * same post, and like taps change the counter locally without waiting for any result.
 */
package com.meldazo.chat.reumalive.activities.posts.cells;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.posts.MyPostListRecAdapter;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Main_Media;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Post;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTableRow_PostEventPreview extends MyTableRow_PostPreview {

    /**
     * Returns the post last given to setPost.
     */
    public MyLC_Post getPost() {
        return post;
    }

    /**
     * eventTitle is bound to the layout's author id. eventDate receives the two-line day and month
     * text.
     */
    protected TextView eventTitle;
    protected TextView eventDate;

    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------

    public MyTableRow_PostEventPreview(View mainView, Context context, MyPostListRecAdapter adapter) {

        // These fields are set again after the parent constructor, so init and the click listeners
        // use the arguments passed here.
        super(mainView, context, adapter);

        this.adapter        = adapter;
        this.mainContainer  = mainView;
        // Stores this row object on the view, so code that holds only the view can get back to it.
        this.mainContainer.setTag(this);
        this.context        = context;


        //init
        if (mainView==null) {
            // A layout is inflated only when no view is supplied. init always runs and reads
            // mainContainer.
            inflate();
        }
        init();

    }



    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------

    protected void inflate(){

        mainContainer = LayoutInflater.from(context).inflate(R.layout.my_row_post_event_preview, null);

    }

    //----------------------------------------------------------------------------------------------------

    protected void init(){


        // Lookups use this layout's ids, and super.init is not called, so only the fields assigned
        // here are bound by this class.
        eventTitle 			 = (TextView)  mainContainer.findViewById(R.id.my_post_preview_author);
        eventDate 			 = (TextView)  mainContainer.findViewById(R.id.my_post_preview_event_date);

        headerSection          = (TextView)  mainContainer.findViewById(R.id.my_post_preview_section);
        headerData             = (TextView)  mainContainer.findViewById(R.id.my_post_preview_data);
        headerBadge            = (TextView)  mainContainer.findViewById(R.id.my_post_preview_badge);
        headerBadgeContainer   = (LinearLayout)  mainContainer.findViewById(R.id.my_post_preview_badge_container);
        headerBadgeNewContainer   = (LinearLayout)  mainContainer.findViewById(R.id.my_post_preview_new_badge_container);
        postTitle              = (TextView)  mainContainer.findViewById(R.id.my_post_preview_title);
        postMessage            = (TextView)  mainContainer.findViewById(R.id.my_post_preview_message);
        postMedia              = (ImageView)  mainContainer.findViewById(R.id.my_post_preview_media);
        postMediaCaption       = (TextView)  mainContainer.findViewById(R.id.my_post_preview_media_caption);
        postMediaContainer     = (LinearLayout)  mainContainer.findViewById(R.id.my_post_preview_media_container);
        postMediaPlayIcon      = (ImageView) mainContainer.findViewById(R.id.my_post_preview_playIcon);

        footerLikeNo 		 = (ImageView)  mainContainer.findViewById(R.id.my_post_footer_like_no);
        footerLikeYes		 = (ImageView)  mainContainer.findViewById(R.id.my_post_footer_like_yes);
        footerLikeLabel 	 = (TextView)  mainContainer.findViewById(R.id.my_post_footer_like_label);
        footerVisualizationLabel = (TextView)  mainContainer.findViewById(R.id.my_post_footer_visualization_label);
        footerMessagesLabel 	 = (TextView)  mainContainer.findViewById(R.id.my_post_footer_messages_label);




    }


    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------

    public void setPost(MyLC_Post post){
        this.post = post;

        this.eventTitle.setText(post.main.title);
        // Both parts use the default locale. For example, 5 March gives "05" and "MAR" on two
        // lines. At most the first three characters of the month abbreviation are kept.
        String strDay = new SimpleDateFormat("dd").format(post.main.event_date);
        String strMonth = new SimpleDateFormat("MMM").format(post.main.event_date).toUpperCase();
        strMonth = strMonth.substring(0, Math.min(3, strMonth.length()));
        this.eventDate.setText(strDay + "\n" + strMonth);

        // The section is looked up by the post's sectionId in the shared sections manager. Its
        // title with specialization goes in the header.
        MyLC_Section sec = MyLiveChat.dataManager.sectionsManager.getSection(this.post.details.sectionId);
        this.headerSection.setText(sec.details.getTitleWithSpecialization());

        Date dataCreazionePost = this.post.details.timestamp_creation_AsDate();
        // The default locale and a 24-hour clock are used. For example, 14 March at 9:05 becomes
        // "14 Mar, 09:05".
        String str = new SimpleDateFormat("dd MMM, HH:mm").format(dataCreazionePost);
        this.headerData.setText(str);

        // The title view is always hidden, because eventTitle already shows post.main.title.
        this.postTitle.setVisibility(View.GONE);
        String message = null;
        if ((this.post.main.message!=null) && !MyUtils.isStringEmptyOrNull(this.post.main.message)){
            message = this.post.main.message;
            // preview shows at most 200 characters
            if (message.length() > 200){
                // For example, a 250-character message becomes its first 200 characters plus
                // "...", which is 203 characters in all.
                message = message.substring(0, 200) + "...";
            }
            this.postMessage.setText(message);
            this.postMessage.setVisibility(View.VISIBLE);
        }
        else{
            this.postMessage.setVisibility(View.GONE);
        }
        this.updateBadge();

        // Only the first media element is previewed. An empty list hides the whole media area.
        if ((this.post.main.medias.elements.size()>0)){

            MyLC_Post_Main_Media pmm = this.post.main.medias.elements.get(0);
            if (MyUtils.isStringEmptyOrNull(pmm.caption)){
                this.postMediaCaption.setVisibility(View.GONE);
            }
            else{
                this.postMediaCaption.setVisibility(View.VISIBLE);
                this.postMediaCaption.setText(pmm.caption);
            }
            // The play icon is shown only when file_type equals "VIDEO".
            if (pmm.file_type.equals("VIDEO")){
                this.postMediaPlayIcon.setVisibility(View.VISIBLE);
            }
            else{
                this.postMediaPlayIcon.setVisibility(View.GONE);
            }
            // The media container becomes visible only once a thumbnail arrives. A null result or
            // an error leaves it hidden.
            this.postMediaContainer.setVisibility(View.GONE);
            // The old bitmap is cleared before the request, so a reused row does not show the
            // previous post's thumbnail while it waits.
            this.postMedia.setImageDrawable(null);
            pmm.getThumbnail(this.post.details.postId, new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
                @Override
                public void onDone(MyLC_Media myLC_media) {
                    if (myLC_media!=null){
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The row may have been bound to another post before this runs.
                                // The row's current post is compared by reference with the post
                                // this call was made for, and a stale thumbnail is dropped.
                                if (MyTableRow_PostEventPreview.this.post != post) {
                                    return;
                                }
                                postMedia.setImageBitmap(myLC_media.thumbnailImage());
                                postMediaContainer.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

                // An error is ignored, so the media container stays hidden for this post.
                @Override
                public void onDoneWithError(MyLC_Media data, MyLC_Error error) {

                }
            });

        }
        else{
            this.postMediaContainer.setVisibility(View.GONE);
        }


        // The like state comes from the logged user's private record for this post. A missing
        // record, or one that is not liked, shows the empty like icon.
        MyLC_User_Private_Post p = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivatePost(this.post.details.postId);
        if ((p!=null) && (p.isLike())){
            this.footerLikeYes.setVisibility(View.VISIBLE);
            this.footerLikeNo.setVisibility(View.GONE);
        }
        else{
            this.footerLikeYes.setVisibility(View.GONE);
            this.footerLikeNo.setVisibility(View.VISIBLE);
        }
        // The like is sent with no listener. The local counter goes up at once, for example from 4
        // to 5, and the icons swap. The increment changes post.counters itself, so a later setPost
        // with the same object shows the new count.
        this.footerLikeNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyLiveChat.dataManager.postsManager.setLike(post.details.postId, null);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        footerLikeLabel.setText("" + (++post.counters.counter_likes));
                        footerLikeYes.setVisibility(View.VISIBLE);
                        footerLikeNo.setVisibility(View.GONE);
                    }
                });
            }
        });
        // This is the reverse of the like tap. The unlike is sent with no listener and the local
        // counter goes down, for example from 5 to 4.
        this.footerLikeYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyLiveChat.dataManager.postsManager.setNotLike(post.details.postId, null);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        footerLikeLabel.setText("" + (--post.counters.counter_likes));
                        footerLikeYes.setVisibility(View.GONE);
                        footerLikeNo.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        this.footerLikeLabel.setText("" + this.post.counters.counter_likes);
        this.footerVisualizationLabel.setText("" + this.post.counters.counter_visualizations);
        this.footerMessagesLabel.setText("" + this.post.counters.counter_messages_sent);

        // A tap anywhere on the row opens the event through the adapter, using the post id.
        this.mainContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                adapter.openPostEvent(post.details.postId);
            }
        });
        // A post that is still new shows the new badge container in place of the regular badge.
        if (MyLiveChat.dataManager.postsManager.isNew(post.details.postId)==false){
            this.headerBadgeNewContainer.setVisibility(View.GONE);
            this.headerBadgeContainer.setVisibility(View.VISIBLE);
        }
        else{
            this.headerBadgeNewContainer.setVisibility(View.VISIBLE);
            this.headerBadgeContainer.setVisibility(View.GONE);
        }
        /** Set post visualized */
        MyLiveChat.dataManager.postsManager.setPreviewVisualized(this.post.details.postId, null);

    }

    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------

}
