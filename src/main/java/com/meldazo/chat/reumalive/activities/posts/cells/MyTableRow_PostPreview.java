package com.meldazo.chat.reumalive.activities.posts.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.posts.MyPostListRecAdapter;
import com.meldazo.chat.reumalive.activities.users.MyContactProfileActivity;
import com.meldazo.chat.reumalive.mysystem.MySystem;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Main_Media;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Post;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTableRow_PostPreview extends RecyclerView.ViewHolder{
    protected View mainContainer;
    protected Context context;

    protected MyLC_Post post;


    protected MyPostListRecAdapter adapter;

    protected ImageView headerAuthorImage;
    protected TextView headerAuthor;
    protected TextView headerSection;
    protected TextView headerData;
    protected TextView headerBadge;
    protected LinearLayout headerBadgeContainer;
    protected LinearLayout headerBadgeNewContainer;

    protected TextView postTitle;
    protected TextView postMessage;
    protected ImageView postMedia;
    protected TextView postMediaCaption;
    protected LinearLayout postMediaContainer;
    protected ImageView postMediaPlayIcon;

    protected ImageView footerLikeNo;
    protected ImageView footerLikeYes;
    protected TextView footerLikeLabel;
    protected TextView footerVisualizationLabel;
    protected TextView footerMessagesLabel;


    public MyLC_Post getPost() { return this.post; }

    public MyTableRow_PostPreview(View view, Context context, MyPostListRecAdapter adapter)
    {
        super(view);

        this.adapter = adapter;
        this.mainContainer = view;
        this.mainContainer.setTag(this);
        this.context = context;

        if (mainContainer == null) {
            this.inflate();
        }

        init();
    }

    protected void inflate()
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.mainContainer = inflater.inflate(R.layout.my_row_post_preview, null);
    }

    protected void init()
    {
        headerAuthorImage = (ImageView) mainContainer.findViewById(R.id.my_post_preview_author_image);
        headerAuthor = (TextView) mainContainer.findViewById(R.id.my_post_preview_author);
        headerSection = (TextView) mainContainer.findViewById(R.id.my_post_preview_section);
        headerData = (TextView) mainContainer.findViewById(R.id.my_post_preview_data);
        headerBadge = (TextView) mainContainer.findViewById(R.id.my_post_preview_badge);
        headerBadgeContainer = (LinearLayout) mainContainer.findViewById(R.id.my_post_preview_badge_container);
        headerBadgeNewContainer = (LinearLayout) mainContainer.findViewById(R.id.my_post_preview_new_badge_container);

        postTitle = (TextView) mainContainer.findViewById(R.id.my_post_preview_title);
        postMessage = (TextView) mainContainer.findViewById(R.id.my_post_preview_message);
        postMedia = (ImageView) mainContainer.findViewById(R.id.my_post_preview_media);
        postMediaCaption = (TextView) mainContainer.findViewById(R.id.my_post_preview_media_caption);
        postMediaContainer = (LinearLayout) mainContainer.findViewById(R.id.my_post_preview_media_container);
        postMediaPlayIcon = (ImageView) mainContainer.findViewById(R.id.my_post_preview_playIcon);

        footerLikeNo = (ImageView) mainContainer.findViewById(R.id.my_post_footer_like_no);
        footerLikeYes = (ImageView) mainContainer.findViewById(R.id.my_post_footer_like_yes);
        footerLikeLabel = (TextView) mainContainer.findViewById(R.id.my_post_footer_like_label);
        footerVisualizationLabel = (TextView) mainContainer.findViewById(R.id.my_post_footer_visualization_label);
        footerMessagesLabel = (TextView) mainContainer.findViewById(R.id.my_post_footer_messages_label);



    }

    public void updateBadge()
    {
        MyLiveChat.dataManager.conversationsManager.getConversation(this.post.details.conversationId, new CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error>() {
            @Override
            public void onDone(MyLC_Conversation myLC_conversation) {
                long unreadMessagesNum = myLC_conversation.getUnreadMessagesNum();

                if (unreadMessagesNum > 0) {
                    headerBadge.setVisibility(View.VISIBLE);
                    headerBadge.setText("" + unreadMessagesNum);

                }else {
                    headerBadge.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDoneWithError(MyLC_Conversation myLC_conversation, MyLC_Error mlce) {
                headerBadge.setVisibility(View.GONE);
            }
        });
    }

    public void setPost(MyLC_Post post)
    {
        this.post = post;


        // author details
        MyLiveChat.dataManager.usersPublicManager.getUserPublic(this.post.details.creatorId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
            @Override
            public void onDone(MyLC_User_Public mlcup) {
                if (MyTableRow_PostPreview.this.post != post) return;
                updateAuthorInfo(mlcup);

            }

            @Override
            public void onDoneWithError(MyLC_User_Public mlcup, MyLC_Error mlce) {

            }
        });

        MyLC_Section section = MyLiveChat.dataManager.sectionsManager.getSection(this.post.details.sectionId);
        headerSection.setText(section.details.getTitleWithSpecialization());

        Date date = this.post.details.timestamp_creation_AsDate();
        DateFormat fmt = new SimpleDateFormat("dd MMM, HH:mm");

        String data_str = fmt.format(date);
        headerData.setText(data_str);

        if (this.post.main.title != null  &&  !MyUtils.isStringEmptyOrNull(this.post.main.title)) {
            postTitle.setText(this.post.main.title);
            postTitle.setVisibility(View.VISIBLE);
        }else
        {
            postTitle.setVisibility(View.GONE);
        }

        if (this.post.main.message != null  &&  !MyUtils.isStringEmptyOrNull(this.post.main.message)) {
            String previewStr;
            String postMessageStr = this.post.main.message;
            if (postMessageStr.length() > 200) previewStr = postMessageStr.substring(0, 200) + "..."; else previewStr = postMessageStr;

            postMessage.setText(previewStr);
            postMessage.setVisibility(View.VISIBLE);
        }else {
            postMessage.setVisibility(View.GONE);
        }

        updateBadge();

        if (this.post.main.medias.elements.size() > 0) {

            MyLC_Post_Main_Media mainMedia = this.post.main.medias.elements.get(0);
            if (MyUtils.isStringEmptyOrNull(mainMedia.caption)) {
                postMediaCaption.setVisibility(View.GONE);
            }else
            {
                postMediaCaption.setVisibility(View.VISIBLE);
                postMediaCaption.setText(mainMedia.caption);
            }

            if (mainMedia.file_type.equals("VIDEO")) {
                postMediaPlayIcon.setVisibility(View.VISIBLE);
            }else
            {
                postMediaPlayIcon.setVisibility(View.GONE);
            }

            postMediaContainer.setVisibility(View.GONE);
            postMedia.setImageDrawable(null);
            mainMedia.getThumbnail(this.post.details.postId,  new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
                @Override
                public void onDone(MyLC_Media myLC_media) {
                    if (myLC_media == null) return;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override public void run() {
                            if (MyTableRow_PostPreview.this.post != post) return;
                            postMedia.setImageBitmap(myLC_media.thumbnailImage());
                            postMediaContainer.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onDoneWithError(MyLC_Media mlcm, MyLC_Error mlce) {

                }
            });
        }else
        {
           postMediaContainer.setVisibility(View.GONE);
        }







        MyLC_User_Private_Post postLogged = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivatePost(this.post.details.postId);
        if (postLogged != null  && postLogged.isLike()) {
            footerLikeYes.setVisibility(View.VISIBLE);
            footerLikeNo.setVisibility(View.GONE);
        }else {
            footerLikeYes.setVisibility(View.GONE);
            footerLikeNo.setVisibility(View.VISIBLE);
        }

        // the like counter is updated locally without waiting for the server
        footerLikeNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLiveChat.dataManager.postsManager.setLike(post.details.postId, null);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        footerLikeLabel.setText("" + (++post.counters.counter_likes));

                        footerLikeYes.setVisibility(View.VISIBLE);
                        footerLikeNo.setVisibility(View.GONE);
                    }
                });

            }
        });

        footerLikeYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLiveChat.dataManager.postsManager.setNotLike(post.details.postId, null);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        footerLikeLabel.setText("" + (--post.counters.counter_likes));

                        footerLikeYes.setVisibility(View.GONE);
                        footerLikeNo.setVisibility(View.VISIBLE);
                    }
                });

            }
        });


        footerLikeLabel.setText("" + this.post.counters.counter_likes);
        footerVisualizationLabel.setText("" + this.post.counters.counter_visualizations);
        footerMessagesLabel.setText("" + this.post.counters.counter_messages_sent);

        this.mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.openPost(post.details.postId);
            }
        });

        if (!MyLiveChat.dataManager.postsManager.isNew(post.details.postId)) {
            headerBadgeNewContainer.setVisibility(View.GONE);
            headerBadgeContainer.setVisibility(View.VISIBLE);
        }else {
            headerBadgeNewContainer.setVisibility(View.VISIBLE);
            headerBadgeContainer.setVisibility(View.GONE);
        }

        MyLiveChat.dataManager.postsManager.setPreviewVisualized(post.details.postId, null);
    }


    private void updateAuthorInfo(MyLC_User_Public mlcup) {
        final MyLC_Post authorPost = this.post;
        headerAuthor.setText(mlcup.details.fullName());

        Bitmap bm = BitmapFactory.decodeResource(MySystem.context.getResources(), R.drawable.empty_profile);
        headerAuthorImage.setImageBitmap(bm);


        mlcup.details.getThumbnail(new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
            @Override
            public void onDone(MyLC_Media myLC_media) {
                if (myLC_media == null) return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        if (MyTableRow_PostPreview.this.post != authorPost) return;
                        headerAuthorImage.setImageBitmap(myLC_media.thumbnailImage());
                    }
                });


            }

            @Override
            public void onDoneWithError(MyLC_Media mlcm, MyLC_Error mlce) {

            }
        });


        headerAuthorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userLoggedId = MyLiveChat.dataManager.getUserLoggedId();
                if (mlcup.details.userId.equals(userLoggedId)) return;

                Intent intent = new Intent(context, MyContactProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_USER_ID", mlcup.details.userId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }



}
