/*
 * Fragment that lists the posts of every news-page section in one RecyclerView, merged and sorted
 * together. refresh rebuilds that list on each resume and on each post-added event, creating the
 * adapter once and afterwards only swapping its items. The fragment listens on the default
 * EventBus between onStart and onStop; unread-message events refresh the badge of visible rows
 * whose post belongs to the event's conversation, and the lateral-menu badge when that menu is in
 * use. Header buttons open the post editor and the lateral menu.
 */
package com.meldazo.chat.reumalive.activities.posts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.fragments.MyFragment;
import com.meldazo.chat.reumalive.activities.posts.cells.MyTableRow_PostPreview;
import com.meldazo.chat.reumalive.mysystem.MySystem;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.data.elements.sections.MyLC_Section;
import com.meldazo.mylivechat.notifications.NotificationPostAdded;
import com.meldazo.mylivechat.notifications.NotificationUnreadMessageUpdated;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.sorter.MyLC_Sorter_Posts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyNewsFragmentActivity extends MyFragment {
    private static final String TAG = MyNewsFragmentActivity.class.getSimpleName();
    private Context mContext;
    RelativeLayout mainContainer;

    private MyPostListRecAdapter adapter = null;
    private RecyclerView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mainContainer = (RelativeLayout) inflater.inflate(R.layout.my_activity_news, container, false);
        mContext = getContext();

        // The view is inflated anew here, so the adapter is cleared; refresh then takes its
        // first-time branch and wires a fresh adapter to the new RecyclerView.
        adapter = null;
        initViews();
        return mainContainer;
    }

    @Override
    protected void initialize() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads posts on every resume, which also picks up posts added while the fragment was
        // stopped and not listening.
        refresh();

        if(MySystem.withLateralMenu()) {
            updateBadge(mainContainer);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if( ! EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Events fired after this point are missed; the refresh in onResume covers new posts.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationUnreadMessageUpdated(NotificationUnreadMessageUpdated event) {
        // Only rows currently attached to the RecyclerView are visited; each row's tag must hold
        // its MyTableRow_PostPreview or the cast fails.
        for (int i = 0; i < listView.getChildCount(); i++) {
            MyTableRow_PostPreview child = (MyTableRow_PostPreview) listView.getChildAt(i).getTag();
            MyLC_Post post = child.getPost();
            if(post != null) {
                // Only rows showing a post of the event's conversation get their badge updated.
                if (event.conversationId.equals(post.details.conversationId)) {
                    child.updateBadge();
                }
            }
        }
        if(MySystem.withLateralMenu()) {
            updateBadge(mainContainer);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationNewPost(NotificationPostAdded event) {
        refresh();
    }


    private void initViews() {
        //initialize views
        ImageView modifyButton = (ImageView) mainContainer.findViewById(R.id.info_button);
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPostModifierActivity.OpenOnCreate(null, 0, mContext);
            }
        });

        ImageView backButton = (ImageView) mainContainer.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySystem.openLateralMenu();
            }
        });

        if(MySystem.withLateralMenu()) {
            backButton.setVisibility(View.VISIBLE);
        }
        else {
            backButton.setVisibility(View.GONE);
        }

        if(MySystem.withLateralMenu()) {
            updateBadge(mainContainer);
        }

        // listView is assigned here in onCreateView, before onResume calls refresh, which relies
        // on it.
        listView = (RecyclerView) mainContainer.findViewById(R.id.my_list_table_container);
    }

    private void refresh() {
        // When no user is logged in nothing changes, and any previously shown list stays as it
        // was.
        if (!MyLiveChat.loginManager.isUserLogged())
            return;

        // Posts from all sections are concatenated: sections holding 3 and 2 posts give a 5-item
        // list, which is then sorted as one.
        final List<MyLC_Section> sections = MyLiveChat.dataManager.sectionsManager.getAllSectionsForNewsPage();
        final List<MyLC_Post> presentedPosts = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++) {
            MyLC_Section currentSection = sections.get(i);
            List<MyLC_Post> posts = MyLiveChat.dataManager.postsManager.getPostsOfSection(currentSection.details.sectionId);

            presentedPosts.addAll(posts);
        }
        Collections.sort(presentedPosts, new MyLC_Sorter_Posts(1));

        // The layout manager and divider are added only on the first call, since each
        // addItemDecoration call would stack another divider.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

            adapter = new MyPostListRecAdapter(getContext(), presentedPosts);
            listView.setAdapter(adapter);
            listView.setLayoutManager(layoutManager);
            DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(listView.getContext(), layoutManager.getOrientation());
            listView.addItemDecoration(mDividerItemDecoration);
        } else {
            // The whole list is replaced and every visible row rebinds, with no per-item change
            // tracking.
            adapter.setItems(presentedPosts);
            adapter.notifyDataSetChanged();
        }
    }
}
