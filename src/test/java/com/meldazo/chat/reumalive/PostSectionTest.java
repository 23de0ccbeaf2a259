package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.activities.posts.MyPostSectionActivity;
import com.meldazo.chat.reumalive.activities.sections.cells2.MyTableRow_Section_2;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.system.MyLiveChat;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PostSectionTest extends PostsTestBase {

    /** Opens the list in the mode, checks its title and its one post, and tells whether it offers "+". */
    private boolean canAdd(String mode, int title, String shown) throws Exception {
        Activity list = start(new Intent(app, MyPostSectionActivity.class).putExtra(MyPostSectionActivity.BUNDLE_KEY_OPEN_MODE, mode));
        List<String> texts = visibleTexts(list);
        assertEquals(app.getString(title), texts.get(0));
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.my_list_table_container)).getChildCount());
        assertTrue(texts.contains(shown));
        return list.findViewById(R.id.info_button).isShown();
    }

    @Test
    public void aSectionFavouritesMyPostsSponsorAndAdminNewsListTheirPosts() throws Exception {
        MyLC_Post followed = postOfBruno("Bruno case");
        post("TYPE_NORMAL", "section_reumatologia", "Anna case");
        MyLiveChat.dataManager.postsManager.setFavorite(followed.details.postId, null);
        serverPost("TYPE_NORMAL", "section_sponsor", "Sponsor news");
        serverPost("TYPE_NORMAL", "section_admin", "Team news");
        waitFor(() -> MyLiveChat.dataManager.postsManager.getAllPosts().size() == 4 && MyLiveChat.dataManager.postsManager.isFavorite(followed.details.postId));

        View tile = LayoutInflater.from(main).inflate(R.layout.my_row_section_2, null);
        new MyTableRow_Section_2(tile, main).setSection(MyLiveChat.dataManager.sectionsManager.getSection("section_reumatologia"));
        tile.performClick();
        Activity section = next();
        assertTrue(visibleTexts(section).containsAll(List.of("Reumatologia", "Bruno case", "Anna case")));

        assertTrue(canAdd(MyPostSectionActivity.OPEN_MODE_MY_FAVORITE, R.string.strlocSection_MyFavorite, "Bruno case"));
        assertTrue(canAdd(MyPostSectionActivity.OPEN_MODE_MY_POST, R.string.strlocSection_MyPost, "Anna case"));
        assertFalse(canAdd(MyPostSectionActivity.OPEN_MODE_SPONSOR, R.string.strlocSponsor_News, "Sponsor news"));
        assertFalse(canAdd(MyPostSectionActivity.OPEN_MODE_ADMIN, R.string.strlocAdmin_News, "Team news"));
    }
}
