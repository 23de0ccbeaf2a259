/*
 * Shows a single post's details screen and lets the user favorite it, like it, edit it, open its
 * conversation and open its attached media. init reads the post id from the launching Intent,
 * loads the post, binds the views through initViews and then marks the post as visualized. refresh
 * is the one method that copies the shared post field into the views. It is re-run from initViews,
 * from onResume and after favorite changes complete, and it starts async lookups whose callbacks
 * fill in the author and the unread badge. Media rows built by refresh lead to openMediaData,
 * which fetches the file and picks a viewer by file type.
 */
package com.meldazo.chat.reumalive.activities.posts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.MyConversationActivity;
import com.meldazo.chat.reumalive.activities.posts.cells.MyTableRow_PostDetailsMedia;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.chat.reumalive.activities.users.MyContactProfileActivity;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.media.MyLC_Document;
import com.meldazo.mylivechat.data.elements.media.MyLC_Image;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.media.MyLC_Video;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Main_Media;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Post;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyPostDetailsActivity extends MyBaseActivity {

    /**
     * Intent extra key the launcher must use for the post id; init reads it and copies it into
     * postId.
     */
    public static final String BUNDLE_KEY_POST_ID = "BUNDLE_KEY_POST_ID";
    /**
     * Stays null when the extras lack BUNDLE_KEY_POST_ID, and is then passed as null to every
     * manager call that takes it.
     */
    protected String postId;

    /**
     * Current snapshot of the post, replaced on each onResume; the like handlers change its
     * counters in place, and the conversation callback reads it when it fires, not when it was
     * registered.
     */
    protected MyLC_Post post;

    protected ImageView headerAuthorImage;
    protected TextView headerAuthor;
    protected TextView headerSection;
    protected TextView headerData;
    protected TextView headerBadge;
    /**
     * Shown only when the logged user created the post, in which case both favorite icons are
     * hidden.
     */
    protected ImageView headerModify;
    /**
     * The favorite pair acts as one toggle: for non-creators refresh shows exactly one of the two,
     * and tapping the visible one asks for the opposite state.
     */
    protected ImageView headerFavoritesYes;
    protected ImageView headerFavoritesNo;

    protected TextView postTitle;
    protected TextView postMessage;
    protected LinearLayout postMediaContainer;

    /**
     * The like pair acts the same way, and refresh shows exactly one of the two for every user,
     * the creator included.
     */
    protected ImageView footerLikeNo;
    protected ImageView footerLikeYes;
    protected TextView footerLikeLabel;
    protected TextView footerVisualizationLabel;
    protected TextView footerMessagesLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Order matters: the layout must exist before initViews looks up views, and post must be
     * loaded before initViews, because initViews ends in refresh, which dereferences post.details.
     */
    protected void init()
    {
        setContentView(R.layout.my_activity_post_details);

        Bundle iBundle = getIntent().getExtras();
        // Only a present key overwrites postId; otherwise the field keeps its default.
        if (iBundle.containsKey(BUNDLE_KEY_POST_ID)) {
            this.postId = iBundle.getString(BUNDLE_KEY_POST_ID);
        }

        // The return value is used at once, so the post must already be available from the manager
        // when this returns; the second argument is null.
        this.post = MyLiveChat.dataManager.postsManager.getPost(this.postId, null);


        this.initViews();

        // Sent with a null listener, so nothing on this screen waits for or reacts to the result.
        MyLiveChat.dataManager.postsManager.setVisualized(postId,null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The post is read again and refresh runs on every resume, so favorites, likes, counters and
        // edits made in other screens show up on return. On first start it runs twice: once from
        // initViews and once here.
        this.post = MyLiveChat.dataManager.postsManager.getPost(this.postId, null);
        this.refresh();
    }

    /**
     * Looks up every view, wires the buttons whose handlers do not depend on post state, and
     * finishes with a first refresh; the like handlers are wired in refresh instead.
     */
    protected void initViews()
    {

        this.headerAuthorImage = (ImageView)findViewById(R.id.my_post_preview_author_image);
        this.headerAuthor = (TextView)findViewById(R.id.my_post_preview_author);
        this.headerSection = (TextView)findViewById(R.id.my_post_preview_section);
        this.headerData = (TextView)findViewById(R.id.my_post_preview_data);
        this.headerBadge = (TextView)findViewById(R.id.my_post_preview_badge);

        this.postTitle = (TextView)findViewById(R.id.my_post_preview_title);
        this.postMessage = (TextView)findViewById(R.id.my_post_preview_message);
        this.postMediaContainer = (LinearLayout)findViewById(R.id.my_post_media_container);

        this.footerLikeNo = (ImageView)findViewById(R.id.my_post_footer_like_no);
        this.footerLikeYes = (ImageView)findViewById(R.id.my_post_footer_like_yes);
        this.footerLikeLabel = (TextView)findViewById(R.id.my_post_footer_like_label);
        this.footerVisualizationLabel = (TextView)findViewById(R.id.my_post_footer_visualization_label);
        this.footerMessagesLabel = (TextView)findViewById(R.id.my_post_footer_messages_label);

        ((ImageView)findViewById(R.id.my_post_open_conversation)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPostDetailsActivity.this.onClick_openConversation();
            }
        });


        ImageView backButton = (ImageView)findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Editing happens in another activity; changes show up here on return because onResume
        // reloads the post and refreshes.
        this.headerModify  = (ImageView)findViewById(R.id.button_modify);
        this.headerModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { MyPostModifierActivity.OpenOnModify(null,0,mContext,postId); }
        });
        // Tapping the filled icon removes the favorite. Only after the manager reports success is
        // refresh posted to the main looper, so the views are touched on the UI thread, and an
        // error leaves the icon as it was.
        this.headerFavoritesYes = (ImageView)findViewById(R.id.button_favorite_yes);
        this.headerFavoritesYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLiveChat.dataManager.postsManager.setNotFavorite(postId,new CompletionListener() {
                    @Override
                    public void onDone() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                MyPostDetailsActivity.this.refresh();

                            }
                        });
                    }
                    @Override
                    public void onDoneWithError(String errorMessage) { }
                });
            }
        });
        // Mirror of the handler above: adds the favorite, then re-runs refresh on the main looper;
        // failures are ignored.
        this.headerFavoritesNo = (ImageView)findViewById(R.id.button_favorite_no);
        this.headerFavoritesNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLiveChat.dataManager.postsManager.setFavorite(postId,new CompletionListener() {
                    @Override
                    public void onDone() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                MyPostDetailsActivity.this.refresh();

                            }
                        });
                    }
                    @Override
                    public void onDoneWithError(String errorMessage) { }
                });
            }
        });


        // Runs last, because refresh writes to every view field assigned above.
        this.refresh();

    }

    /**
     * Chooses one of three ways into the post's conversation. A favorite post opens it directly.
     * Otherwise a conversation that isToSynch reports true for also opens directly, and in any
     * other case the user first joins it as a temporary public conversation. The id always goes
     * under the literal key "BUNDLE_KEY_CONVERSATION_ID".
     */
    protected void onClick_openConversation()
    {
        //check if I have privatePost
        if ( MyLiveChat.dataManager.postsManager.isFavorite(postId) )
        {
            Intent intent = new Intent(mContext, MyConversationActivity.class);
            Bundle iBundle = new Bundle();
            iBundle.putString("BUNDLE_KEY_CONVERSATION_ID", this.post.details.conversationId);
            intent.putExtras(iBundle);
            startActivity(intent);
        }
        else
        {
            if ( MyLiveChat.dataManager.conversationsManager.isToSynch(this.post.details.conversationId) ) {
                Intent intent = new Intent(mContext, MyConversationActivity.class);
                Bundle iBundle = new Bundle();
                iBundle.putString("BUNDLE_KEY_CONVERSATION_ID", this.post.details.conversationId);
                intent.putExtras(iBundle);
                startActivity(intent);
            }
            else {
                // The conversation screen opens only after the join succeeds. On error nothing
                // happens and the tap has no visible effect.
                MyLiveChat.dataManager.conversationsManager.joinTempPublicConversation(this.post.details.conversationId, new CompletionListener() {
                    @Override
                    public void onDone() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                // Posted to the main looper so startActivity runs on the UI thread
                                // whatever thread delivered onDone.
                                Intent intent = new Intent(mContext, MyConversationActivity.class);
                                Bundle iBundle = new Bundle();
                                iBundle.putString("BUNDLE_KEY_CONVERSATION_ID", MyPostDetailsActivity.this.post.details.conversationId);
                                intent.putExtras(iBundle);
                                startActivity(intent);

                            }
                        });
                    }
                    @Override
                    public void onDoneWithError(String errorMessage) { }
                });
            }
        }

    }




    /**
     * Mixes synchronous work (section, date, title, message, media, icons, counters) with two
     * async lookups (author, unread badge). Their callbacks may land after the rest of the views
     * are set, so those views can briefly show values from the previous refresh.
     */
    public void refresh()
    {


        // On success the author name and thumbnail are filled in through updateAuthorInfo; on
        // error the header keeps whatever it showed before.
        MyLiveChat.dataManager.usersPublicManager.getUserPublic(post.details.creatorId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
            @Override
            public void onDone(MyLC_User_Public _user_public) {

                updateAuthorInfo(_user_public);

            }
            @Override
            public void onDoneWithError(MyLC_User_Public _user_public, MyLC_Error error) {}
        });


        // Section lookup is synchronous, and its title (with specialization) goes straight into
        // the header.
        MyLC_Section section = MyLiveChat.dataManager.sectionsManager.getSection(post.details.sectionId);
        headerSection.setText(section.details.getTitleWithSpecialization());

        //get date string
        Date creationDate = post.details.timestamp_creation_AsDate();
        // Pattern gives a two-digit day, the abbreviated month name in the device's default locale
        // and a 24-hour time, with no year.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM, HH:mm");
        String dateString = timeFormat.format(creationDate);
        headerData.setText(dateString);

        //title
        if (post.main.title != null && !MyUtils.isStringEmptyOrNull(post.main.title)) {
            postTitle.setText(post.main.title);
            postTitle.setVisibility(View.VISIBLE);
        }else{
            postTitle.setVisibility(View.GONE);
        }
        //msg
        if (post.main.message!= null && !MyUtils.isStringEmptyOrNull(post.main.message))
        {
            postMessage.setText(post.main.message);
            postMessage.setVisibility(View.VISIBLE);
        }else{
            postMessage.setVisibility(View.GONE);
        }

        // Unread count drives the badge. For example, 3 unread shows "3", while 0 or a failed
        // lookup hides it with INVISIBLE, which keeps its layout space unlike GONE.
        MyLiveChat.dataManager.conversationsManager.getConversation(post.details.conversationId, new CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error>() {
            @Override
            public void onDone(MyLC_Conversation _conversation) {
                long unread = _conversation.getUnreadMessagesNum();
                if (unread>0) {
                    MyPostDetailsActivity.this.headerBadge.setVisibility(View.VISIBLE);
                    MyPostDetailsActivity.this.headerBadge.setText(unread+"");
                }else{
                    MyPostDetailsActivity.this.headerBadge.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onDoneWithError(MyLC_Conversation _conversation, MyLC_Error error) {
                MyPostDetailsActivity.this.headerBadge.setVisibility(View.INVISIBLE);
            }
        });

        //medias
        this.postMediaContainer.removeAllViews();
        // The container is emptied just above, so repeated refreshes rebuild the rows instead of
        // appending duplicates. Each row gets the post id, its media entry and this activity.
        for (int i = 0; i< post.main.medias.elements.size(); i++)
        {
            MyLC_Post_Main_Media media  = post.main.medias.elements.get(i);

            MyTableRow_PostDetailsMedia cellData = new MyTableRow_PostDetailsMedia(mContext);
            cellData.setPostMedia(this.postId,media,this);
            this.postMediaContainer.addView(cellData.getMainContainer());
        }


        //check if I have privatePost
        MyLC_User_Private_Post privatePost = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivatePost(this.post.details.postId);
        // Creator check uses the post's creatorId. A null privatePost, meaning no per-user record,
        // counts as neither favorite nor liked in the branches below.
        if ( MyLiveChat.dataManager.getUserLoggedId().equals(this.post.details.creatorId) )
        {
            headerModify.setVisibility(View.VISIBLE);
            headerFavoritesYes.setVisibility(View.GONE);
            headerFavoritesNo.setVisibility(View.GONE);
        }
        else
        {
            headerModify.setVisibility(View.GONE);


            if (privatePost != null && privatePost.isFavorite()) {
                headerFavoritesYes.setVisibility(View.VISIBLE);
                headerFavoritesNo.setVisibility(View.GONE);
            }
            else {
                headerFavoritesYes.setVisibility(View.GONE);
                headerFavoritesNo.setVisibility(View.VISIBLE);
            }
        }

        // Like state comes only from the private post record, not from counter_likes.
        if (privatePost != null && privatePost.isLike()) {
            footerLikeYes.setVisibility(View.VISIBLE);
            footerLikeNo.setVisibility(View.GONE);
        }
        else {
            footerLikeYes.setVisibility(View.GONE);
            footerLikeNo.setVisibility(View.VISIBLE);
        }

        // These listeners are set again on every refresh, replacing the previous ones. The like
        // request goes out with no completion listener, and the UI switches at once without
        // waiting for the server. The shown counter_likes is changed in place, so a later unlike
        // counts from it, e.g. 4 becomes 5.
        footerLikeNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request sent with a null listener; the UI update below is posted regardless of
                // the outcome.
                MyLiveChat.dataManager.postsManager.setLike(MyPostDetailsActivity.this.post.details.postId, null);
                //update UI
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        // Pre-increment writes the new value back into post.counters before it is
                        // shown.
                        long lkes =  ( ++MyPostDetailsActivity.this.post.counters.counter_likes );
                        MyPostDetailsActivity.this.footerLikeLabel.setText(""+lkes);
                        MyPostDetailsActivity.this.footerLikeYes.setVisibility(View.VISIBLE);
                        MyPostDetailsActivity.this.footerLikeNo.setVisibility(View.GONE);

                    }
                });
            }
        });
        footerLikeYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLiveChat.dataManager.postsManager.setNotLike(MyPostDetailsActivity.this.post.details.postId, null);

                //update UI
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        // Pre-decrement, the opposite of the like handler: for example 5 becomes
                        // 4, both in the label and in the stored counter.
                        long lkes =  ( --MyPostDetailsActivity.this.post.counters.counter_likes );
                        MyPostDetailsActivity.this.footerLikeLabel.setText(""+lkes);
                        MyPostDetailsActivity.this.footerLikeYes.setVisibility(View.GONE);
                        MyPostDetailsActivity.this.footerLikeNo.setVisibility(View.VISIBLE);

                    }
                });
            }
        });

        // All three counters are rewritten from post on every refresh, so after onResume reloads
        // the post the labels show the manager's values instead of the locally adjusted like
        // count.
        footerLikeLabel.setText(""+this.post.counters.counter_likes);
        footerVisualizationLabel.setText(""+this.post.counters.counter_visualizations);
        footerMessagesLabel.setText(""+this.post.counters.counter_messages_sent);

    }

    /**
     * Sets the author name at once, then loads the thumbnail asynchronously and makes the avatar
     * open that user's profile.
     */
    protected void updateAuthorInfo(final MyLC_User_Public userPublic )
    {
        this.headerAuthor.setText(userPublic.details.fullName());

        userPublic.details.getThumbnail(new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
            @Override
            public void onDone(final MyLC_Media media) {

                // With no media the previous image stays and nothing is posted.
                if (media == null)
                    return;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        MyPostDetailsActivity.this.headerAuthorImage.setImageBitmap(media.thumbnailImage());

                    }
                });
            }
            @Override
            public void onDoneWithError(MyLC_Media media, MyLC_Error error) { }
        });

        // Listener is set again on each call and holds the userPublic passed in, so taps always
        // act on the author from the latest lookup.
        this.headerAuthorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on one's own avatar does nothing; any other author's profile opens with
                // the user id under the literal key "BUNDLE_KEY_USER_ID".
                String usetLoggedId = MyLiveChat.dataManager.getUserLoggedId();

                //if I am the member's profile
                if (userPublic.details.userId.equals(usetLoggedId))
                    return;


                Intent intent = new Intent(mContext, MyContactProfileActivity.class);
                Bundle iBundle = new Bundle();
                iBundle.putString("BUNDLE_KEY_USER_ID", userPublic.details.userId);
                intent.putExtras(iBundle);
                mContext.startActivity(intent);
            }
        });
    }




    /**
     * The progress indicator is shown first and hidden on the main looper in both the success and
     * error callbacks of every branch, before any viewer is opened. file_type is matched exactly,
     * and case matters.
     */
    public void openMediaData(MyLC_Post_Main_Media media)
    {


        showActivityIndicator("");
        // Images are fetched for this post and shown through MyLC_Image, built from the local
        // data_path and handed the media container.
        if ( media.file_type.equals("IMAGE") )
        {
            media.getData(this.postId, new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
                @Override
                public void onDone(final MyLC_Media decodedMedia) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            MyPostDetailsActivity.this.hideActivityIndicator();

                            // A fresh MyLC_Image is built per tap from decodedMedia.data_path and
                            // never kept, so nothing carries over between opens.
                            MyLC_Image img = new MyLC_Image();
                            img.setFromLocalPath(decodedMedia.data_path);
                            img.showImage(mContext, MyPostDetailsActivity.this.postMediaContainer);

                        }
                    });
                }
                @Override
                public void onDoneWithError(MyLC_Media decodedMedia, MyLC_Error error) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            MyPostDetailsActivity.this.hideActivityIndicator();

                        }
                    });
                }
            });
        }
        else if ( media.file_type.equals("VIDEO") )
        {
            // Videos follow the same fetch-then-show flow, but the player gets only the context,
            // not the container.
            media.getData(this.postId, new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
                @Override
                public void onDone(final MyLC_Media decodedMedia) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            MyPostDetailsActivity.this.hideActivityIndicator();

                            MyLC_Video img = new MyLC_Video();
                            img.setFromLocalPath(decodedMedia.data_path);
                            img.showVideo(mContext);


                        }
                    });
                }
                @Override
                public void onDoneWithError(MyLC_Media decodedMedia, MyLC_Error error) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            MyPostDetailsActivity.this.hideActivityIndicator();

                        }
                    });
                }
            });
        }
        else if ( media.file_type.equals("PDF") ||
                            media.file_type.equals("PPT") ||
                                media.file_type.equals("XLS") ||
                                    media.file_type.equals("OTHER") )
        {
            media.getData(this.postId, new CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error>() {
                @Override
                public void onDone(final MyLC_Media decodedMedia) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            MyPostDetailsActivity.this.hideActivityIndicator();

                            // Unlike the image and video viewers, the document viewer also gets
                            // media_type along with the local path.
                            MyLC_Document doc = new MyLC_Document(mContext, decodedMedia.data_path, decodedMedia.media_type);
                            doc.showDocument();

                        }
                    });
                }
                @Override
                public void onDoneWithError(MyLC_Media decodedMedia, MyLC_Error error) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            MyPostDetailsActivity.this.hideActivityIndicator();

                        }
                    });
                }
            });
        }


    }


}
