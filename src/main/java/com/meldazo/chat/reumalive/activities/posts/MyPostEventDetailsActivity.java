package com.meldazo.chat.reumalive.activities.posts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.posts.cells.MyTableRow_PostDetailsMedia;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Main_Media;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Post;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Detail screen for event posts. It reuses the view fields of MyPostDetailsActivity, binds them to
 * its own layout, and adds an event title plus a day and month date badge.
 */
public class MyPostEventDetailsActivity extends MyPostDetailsActivity {
    public static final String BUNDLE_KEY_POST_ID = "BUNDLE_KEY_POST_ID";

    protected TextView              eventTitle;
    protected TextView              eventDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the parent's setup. The intent must carry extras. If BUNDLE_KEY_POST_ID is absent,
     * postId keeps whatever value it already held.
     */
    @Override
    protected void init() {
        // --------- [post]
        setContentView(R.layout.my_activity_post_event_details);

        Bundle extras = getIntent().getExtras();
        if (extras.containsKey(BUNDLE_KEY_POST_ID)) {
            postId = extras.getString(BUNDLE_KEY_POST_ID);
        }
        // The post is read synchronously with no listener. refresh() dereferences post at once, so
        // the id must resolve to a post that is already loaded.
        post = MyLiveChat.dataManager.postsManager.getPost(postId, null);
        initViews();

        // No listener is passed, so the visualization counter shown on screen is the one read
        // above.
        MyLiveChat.dataManager.postsManager.setVisualized(postId, null);
    }

    /**
     * refresh() also runs once at the end of initViews(), so the first start binds the views
     * twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Assigns the inherited widgets from this layout. eventTitle takes the author id of the
     * preview layout.
     */
    @Override
    protected void initViews() {
        eventTitle                  = findViewById(R.id.my_post_preview_author);
        eventDate                   = findViewById(R.id.my_post_preview_event_date);
        headerSection               = findViewById(R.id.my_post_preview_section);
        headerData                  = findViewById(R.id.my_post_preview_data);
        headerBadge                 = findViewById(R.id.my_post_preview_badge);
        postTitle                   = findViewById(R.id.my_post_preview_title);
        postMessage                 = findViewById(R.id.my_post_preview_message);
        postMediaContainer          = findViewById(R.id.my_post_media_container);
        footerLikeNo                = findViewById(R.id.my_post_footer_like_no);
        footerLikeYes               = findViewById(R.id.my_post_footer_like_yes);
        footerLikeLabel             = findViewById(R.id.my_post_footer_like_label);
        footerVisualizationLabel    = findViewById(R.id.my_post_footer_visualization_label);
        footerMessagesLabel         = findViewById(R.id.my_post_footer_messages_label);

        // --------- [footer]
        ImageView openConversation = findViewById(R.id.my_post_open_conversation);
        openConversation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClick_openConversation();
            }
        });

        // --------- [nav-bar]
        ImageView back = findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Only the creator sees this button (see refresh).
        headerModify       = findViewById(R.id.button_modify);
        headerModify.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyPostModifierActivity.OpenOnModify(null, 0, mContext, postId);
            }
        });

        // Visible only when the post is a favorite, and tapping it removes the favorite. refresh()
        // is posted to the main looper so the views are touched there whatever thread calls
        // onDone. On error the buttons stay as they are.
        headerFavoritesYes       = findViewById(R.id.button_favorite_yes);
        headerFavoritesYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyLiveChat.dataManager.postsManager.setNotFavorite(postId, new CompletionListener() {
                    @Override
                    public void onDone() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                refresh();
                            }
                        });
                    }

                    @Override
                    public void onDoneWithError(String message) {
                        return;
                    }
                });
            }
        });

        // Inverse of the button above: it adds the post to favorites, then refreshes on the main
        // looper.
        headerFavoritesNo       = findViewById(R.id.button_favorite_no);
        headerFavoritesNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyLiveChat.dataManager.postsManager.setFavorite(postId, new CompletionListener() {
                    @Override
                    public void onDone() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                refresh();
                            }
                        });
                    }

                    @Override
                    public void onDoneWithError(String message) {
                        return;
                    }
                });
            }
        });

        refresh();
    }

    /**
     * Rebinds every view from the in-memory post. The post, its section and event_date must be
     * non-null.
     */
    @Override
    public void refresh() {
        eventTitle.setText(post.main.title);

        // For an event on 5 March this gives "05", and "MAR" below in an English locale.
        Format formatter = new SimpleDateFormat("dd");
        String date = formatter.format(post.main.event_date);

        formatter = new SimpleDateFormat("MMM");
        // Upper-cased, then at most the first three characters are kept. For example, "Mar" becomes
        // "MAR".
        String month = formatter.format(post.main.event_date).toUpperCase();
        month = month.substring(0, Math.min(3, month.length()));

        // Day on the first line, month on the second.
        eventDate.setText(date + "\n" + month);

        MyLC_Section section = MyLiveChat.dataManager.sectionsManager.getSection(post.details.sectionId);
        headerSection.setText(section.details.getTitleWithSpecialization());

        // Creation time in 24-hour form, for example "05 Mar, 14:30".
        Date creation =post.details.timestamp_creation_AsDate();
        formatter = new SimpleDateFormat("dd MMM, HH:mm");
        String formatTime = formatter.format(creation);
        headerData.setText(formatTime);

        // An absent or empty title hides the view instead of leaving a blank line.
        if (post.main.title == null ||
                MyUtils.isStringEmptyOrNull(post.main.title)) {
            postTitle.setVisibility(View.GONE);
        } else {
            postTitle.setText(post.main.title);
            postTitle.setVisibility(View.VISIBLE);
        }

        if (post.main.message == null ||
                MyUtils.isStringEmptyOrNull(post.main.message)) {
            postMessage.setVisibility(View.GONE);
        } else {
            postMessage.setText(post.main.message);
            postMessage.setVisibility(View.VISIBLE);
        }

        // Asynchronous, so the badge may change after the rest of refresh has finished. On error
        // the badge is hidden rather than left showing an earlier count.
        MyLiveChat.dataManager.conversationsManager.getConversation(post.details.conversationId, new CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error>() {
            public void onDone(MyLC_Conversation item) {
                long counter = item.getUnreadMessagesNum();
                if(counter > 0) {
                    headerBadge.setVisibility(View.VISIBLE);
                    headerBadge.setText(counter + "");
                } else {
                    headerBadge.setVisibility(View.INVISIBLE);
                }
            }

            public void onDoneWithError(MyLC_Conversation item, MyLC_Error error) {
                headerBadge.setVisibility(View.INVISIBLE);
            }
        });

        // --------- [medias]
        postMediaContainer.removeAllViews();
        // The container is cleared first so repeated refreshes do not stack duplicate media rows.
        // One row is added per media element, in list order.
        for (int j = 0; j < post.main.medias.elements.size(); j++) {
            MyLC_Post_Main_Media media = post.main.medias.elements.get(j);
            MyTableRow_PostDetailsMedia cmp = new MyTableRow_PostDetailsMedia(mContext);
            cmp.setPostMedia(postId, media, MyPostEventDetailsActivity.this);
            postMediaContainer.addView(cmp.getMainContainer());
        }

        // footer / header
        MyLC_User_Private_Post private_post = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivatePost(post.details.postId);
        // The creator sees only the modify button. Everyone else sees exactly one of the two
        // favorite buttons. getUserLoggedId() must be non-null here.
        if(MyLiveChat.dataManager.getUserLoggedId().equals(post.details.creatorId)) {
            headerModify.setVisibility(View.VISIBLE);
            headerFavoritesYes.setVisibility(View.GONE);
            headerFavoritesNo.setVisibility(View.GONE);
        } else if(private_post != null && private_post.isFavorite()) {
            headerModify.setVisibility(View.GONE);
            headerFavoritesYes.setVisibility(View.VISIBLE);
            headerFavoritesNo.setVisibility(View.GONE);
        } else {
            headerModify.setVisibility(View.GONE);
            headerFavoritesYes.setVisibility(View.GONE);
            headerFavoritesNo.setVisibility(View.VISIBLE);
        }

        // A missing private record counts as not liked.
        if(private_post != null && private_post.isLike()) {
            footerLikeYes.setVisibility(View.VISIBLE);
            footerLikeNo.setVisibility(View.GONE);
        } else {
            footerLikeYes.setVisibility(View.GONE);
            footerLikeNo.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every refresh. The label is set locally from the loaded
        // counter, not from the server. With 4 stored likes, liking shows 5 and unliking shows 3,
        // both computed from the same stored 4.
        footerLikeNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyLiveChat.dataManager.postsManager.setLike(post.details.postId, null);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        footerLikeLabel.setText((++post.counters.counter_likes) + "");        // update likes-local-counter
                        footerLikeYes.setVisibility(View.VISIBLE);
                        footerLikeNo.setVisibility(View.GONE);
                    }
                });
            }
        });

        footerLikeYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyLiveChat.dataManager.postsManager.setNotLike(post.details.postId, null);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        footerLikeLabel.setText((--post.counters.counter_likes) + "");        // update likes-local-counter
                        footerLikeYes.setVisibility(View.GONE);
                        footerLikeNo.setVisibility(View.VISIBLE);
                    }
                });
            }
        });


        // Each refresh resets the labels to the stored counters. This discards a local +1 or -1
        // unless post.counters changed in the meantime.
        footerLikeLabel.setText(post.counters.counter_likes + "");
        footerVisualizationLabel.setText(post.counters.counter_visualizations + "");
        footerMessagesLabel.setText(post.counters.counter_messages_sent + "");
    }
}
