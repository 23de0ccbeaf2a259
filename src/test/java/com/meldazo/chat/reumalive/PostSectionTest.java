/*
 * Checks the lists of posts reached from the settings and sponsor pages: a section lists every
 * post in it, the favourites and my-posts lists show the one matching post and offer the add
 * button, and the sponsor and admin news lists show their post without it. Each list is opened by
 * tapping text, through open(), from a fresh tab tap.
 */
package com.meldazo.chat.reumalive;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.system.MyLiveChat;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PostSectionTest extends PostsTestBase {

    /** Taps the tab, then the row on its page, as a finger would; returns the list it opens. */
    private Activity open(int tab, String row) throws Exception {
        // The tab and the row are both found by their visible text, so a renamed label changes
        // which view is tapped.
        tap(main.findViewById(R.id.my_main_tab_bar), str(tab));
        tap(main.findViewById(R.id.my_main_page_container), row);
        return next();
    }

    /** Opens the list from the tab's row of its title, checks its one post, and tells whether it offers "+". */
    private boolean canAdd(int tab, int title, String shown) throws Exception {
        // The list's first visible text must be its title, and it must hold exactly one post row.
        Activity list = open(tab, str(title));
        List<String> texts = visibleTexts(list);
        assertEquals(str(title), texts.get(0));
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.my_list_table_container)).getChildCount());
        assertTrue(texts.contains(shown));
        // The add button is the list's info_button; its visibility is the answer.
        return list.findViewById(R.id.info_button).isShown();
    }

    @Test
    public void aSectionFavouritesMyPostsSponsorAndAdminNewsListTheirPosts() throws Exception {
        MyLC_Post followed = postOfBruno("Bruno case");
        post("TYPE_NORMAL", "section_reumatologia", "Anna case");
        // Marks the other user's post as followed, which puts it in the favourites list.
        MyLiveChat.dataManager.postsManager.setFavorite(followed.details.postId, null);
        serverPost("TYPE_NORMAL", "section_sponsor", "Sponsor news");
        serverPost("TYPE_NORMAL", "section_admin", "Team news");
        // Waits until all four posts are known locally and the favourite is registered, so every
        // list opened below is built from complete data.
        waitFor(() -> MyLiveChat.dataManager.postsManager.getAllPosts().size() == 4 && MyLiveChat.dataManager.postsManager.isFavorite(followed.details.postId));

        Activity section = open(R.string.title_settings, "Reumatologia");
        // The section list holds both posts of that section, whoever wrote them.
        assertTrue(visibleTexts(section).containsAll(List.of("Reumatologia", "Bruno case", "Anna case")));

        assertTrue(canAdd(R.string.title_settings, R.string.strlocSection_MyFavorite, "Bruno case"));
        // Favourites and my own posts both offer adding a post.
        assertTrue(canAdd(R.string.title_settings, R.string.strlocSection_MyPost, "Anna case"));
        // The sponsor and admin news lists show their post but no add button.
        assertFalse(canAdd(R.string.title_sponsor, R.string.strlocSponsor_News, "Sponsor news"));
        assertFalse(canAdd(R.string.title_sponsor, R.string.strlocAdmin_News, "Team news"));
    }
}
