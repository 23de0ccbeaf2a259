package com.meldazo.chat.reumalive.activities.posts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.posts.cells.MyTableRow_PostPreview;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section;
import com.meldazo.mylivechat.notifications.NotificationUnreadMessageUpdated;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.sorter.MyLC_Sorter_Posts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists posts for one of the open modes. It stays in OPEN_MODE_SECTION when the intent gives no
 * mode.
 */
public class MyPostSectionActivity extends MyBaseActivity {
    public static final String OPEN_MODE_SECTION                  = "OPEN_MODE_SECTION";

    public static final String OPEN_MODE_MY_FAVORITE              = "OPEN_MODE_MY_FAVORITE";
    public static final String OPEN_MODE_MY_POST                  = "OPEN_MODE_MY_POST";
    public static final String OPEN_MODE_SPONSOR                  = "OPEN_MODE_SPONSOR";
    public static final String OPEN_MODE_ADMIN                    = "OPEN_MODE_ADMIN";


    public static final String BUNDLE_KEY_OPEN_MODE               = "BUNDLE_KEY_OPEN_MODE";
    public static final String BUNDLE_KEY_SECTION_ID               = "BUNDLE_KEY_SECTION_ID";

    private              RecyclerView                 listView;
    private              MyPostListRecAdapter         adapter;
    private              MyLC_Section section;
    private              String                       sectionId;

    private String currentOpenMode = OPEN_MODE_SECTION;

    private TextView                    pageTitle;

    // ------------------------------------------------------------------------[system]

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_activity_post_section);

        // --------- [section]
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras.
        if(bundle.containsKey(BUNDLE_KEY_OPEN_MODE)) {
            currentOpenMode = bundle.getString(BUNDLE_KEY_OPEN_MODE);
        }

        // --------- [header]
        pageTitle = findViewById(R.id.page_title);
        if(currentOpenMode.equals(OPEN_MODE_MY_FAVORITE)) {
            pageTitle.setText(getString(R.string.strlocSection_MyFavorite));
        } else if(currentOpenMode.equals(OPEN_MODE_MY_POST)) {
            pageTitle.setText(getString(R.string.strlocSection_MyPost));
        } else if(currentOpenMode.equals(OPEN_MODE_SPONSOR)) {
            pageTitle.setText(getString(R.string.strlocSponsor_News));
        } else if(currentOpenMode.equals(OPEN_MODE_ADMIN)) {
            pageTitle.setText(getString(R.string.strlocAdmin_News));
        } else {
            // Only section mode reads the section id. getSection's result is used without a check,
            // so the id must match a loaded section.
            if (bundle.containsKey(BUNDLE_KEY_SECTION_ID)) {
                sectionId = bundle.getString(BUNDLE_KEY_SECTION_ID);
            }

            section = MyLiveChat.dataManager.sectionsManager.getSection(sectionId);
            pageTitle.setText(section.details.title);
        }

        // -------- [init]
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs again after every stop. The check avoids registering twice, which EventBus
        // rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    // ------------------------------------------------------------------------[notification-updates]

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationUnreadMessageUpdated(NotificationUnreadMessageUpdated info) {
        // Only rows currently attached as children are checked. Off-screen rows pick up the new
        // count when they are next bound. Each child's tag must hold a MyTableRow_PostPreview.
        for (int i = 0; i < listView.getChildCount(); i++) {
            MyTableRow_PostPreview cmp = ((MyTableRow_PostPreview) listView.getChildAt(i).getTag());
            MyLC_Post post = cmp.getPost();
            if (post == null) continue;
            if (info.conversationId.equals(post.details.conversationId)) {
                cmp.updateBadge();
            }
        }
    }

    // ------------------------------------------------------------------------

    private void initViews() {
        // --------- [nav-bar]
        ImageView back = findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ImageView addButton = findViewById(R.id.info_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyPostModifierActivity.OpenOnCreate(null, 0, mContext);
            }
        });
        // Sponsor and admin lists hide the add button. Every other mode lets the user create a
        // post.
        if(currentOpenMode.equals(OPEN_MODE_SPONSOR)) {
            addButton.setVisibility(View.GONE);
        } else if(currentOpenMode.equals(OPEN_MODE_ADMIN)) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }

        // --------- [posts]
        listView = findViewById(R.id.my_list_table_container);
        // First fill of the list. onResume calls refresh again right after this.
        refresh();
    }

    private void refresh() {
        // While no user is logged in nothing is shown and no adapter is created.
        if(!MyLiveChat.loginManager.isUserLogged()) return;

        List<MyLC_Post> posts = null;
        if(currentOpenMode.equals(OPEN_MODE_MY_FAVORITE)) {
            posts = MyLiveChat.dataManager.postsManager.getAllPostsFavorite();
        } else if(currentOpenMode.equals(OPEN_MODE_MY_POST)) {
            posts = MyLiveChat.dataManager.postsManager.getAllMyPosts();
        } else if(currentOpenMode.equals(OPEN_MODE_SPONSOR)) {
            // Sponsor mode merges the posts of every sponsor section into one new list before
            // sorting. Admin mode below does the same with admin sections.
            List<MyLC_Section> sections = MyLiveChat.dataManager.sectionsManager.getAllSectionsTypeSponsor();
            posts = new ArrayList<MyLC_Post>();
            for(int i = 0; i < sections.size(); i++) {
                MyLC_Section section = sections.get(i);
                posts.addAll(MyLiveChat.dataManager.postsManager.getPostsOfSection(section.details.sectionId));
            }
        } else if(currentOpenMode.equals(OPEN_MODE_ADMIN)) {
            List<MyLC_Section> sections = MyLiveChat.dataManager.sectionsManager.getAllSectionsTypeAdmin();
            posts = new ArrayList<MyLC_Post>();
            for(int i = 0; i < sections.size(); i++) {
                MyLC_Section section = sections.get(i);
                posts.addAll(MyLiveChat.dataManager.postsManager.getPostsOfSection(section.details.sectionId));
            }
        } else if(currentOpenMode.equals(OPEN_MODE_SECTION)) {
            posts = MyLiveChat.dataManager.postsManager.getPostsOfSection(sectionId);
        }
        // Sorted in place with MyLC_Sorter_Posts(1) before the list reaches the adapter.
        Collections.sort(posts, new MyLC_Sorter_Posts(1));


        // The adapter and layout manager are created once. Later refreshes swap the items and
        // redraw every row with notifyDataSetChanged.
        if(adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            adapter = new MyPostListRecAdapter(mContext, posts);
            listView.setAdapter(adapter);
            listView.setLayoutManager(layoutManager);
        } else {
            adapter.setItems(posts);
            adapter.notifyDataSetChanged();
        }
    }
}
