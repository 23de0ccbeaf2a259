/*
 * Opens posts from the feed and checks their details screens: an event post opens the event
 * activity, a normal post opens the details activity with one preview per media, and each preview
 * opens its viewer. The other tests toggle the like and the follow buttons and check both the
 * library's local copy and the database tree. next() and nextIntent() from the base class fetch
 * the activity or intent the last click started.
 */
package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.meldazo.chat.reumalive.activities.media.MyPdfActivity;
import com.meldazo.chat.reumalive.activities.media.MyVideoPlayerActivity;
import com.meldazo.chat.reumalive.activities.posts.MyPostDetailsActivity;
import com.meldazo.chat.reumalive.activities.posts.MyPostEventDetailsActivity;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.system.MyLiveChat;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostDetailsTest extends PostsTestBase {

    @Test
    public void aPostAndAnEventOpenFromTheFeedWithTheirMedia() throws Exception {
        signedIn("anna@reumalive.example", "Anna");
        // The event is written first, and the test then expects the later normal post at row 0 and
        // the event at row 1.
        serverPost("TYPE_EVENT", "section_reumatologia", "Congress");
        serverPost("TYPE_NORMAL", "section_reumatologia", "Case report",
                uploaded("IMAGE", "m1"), uploaded("VIDEO", "m2"), uploaded("PDF", "m3"));
        RecyclerView list = main.findViewById(R.id.my_list_table_container);
        waitFor(() -> list.getChildCount() == 2);

        list.getChildAt(1).performClick();
        Activity event = next();
        assertTrue(event instanceof MyPostEventDetailsActivity);
        assertTrue(visibleTexts(event).contains("Congress text"));

        list.getChildAt(0).performClick();
        Activity details = next();
        assertEquals(MyPostDetailsActivity.class, details.getClass());
        assertTrue(visibleTexts(details).contains("Case report"));
        ViewGroup medias = details.findViewById(R.id.my_post_media_container);
        // One preview per media; the clicks below rely on the order image, video, PDF as they were
        // added.
        assertEquals(3, medias.getChildCount());

        medias.getChildAt(0).findViewById(R.id.my_post_preview_media).performClick();
        // The image preview opens no activity; it shows a popup window, so the test polls for one.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        medias.getChildAt(1).findViewById(R.id.my_post_preview_media).performClick();
        Intent video = nextIntent();
        assertEquals(MyVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The player receives a local file path, and the file must exist there, so the video was
        // fetched from its uploaded URL before the player started.
        assertTrue(new File(video.getStringExtra(MyVideoPlayerActivity.KEY_VIDEO_PATH)).exists());
        medias.getChildAt(2).findViewById(R.id.my_post_preview_media).performClick();
        Activity pdf = next();
        assertTrue(pdf instanceof MyPdfActivity);
        File shown = (File) ((PDFView) pdf.findViewById(R.id.my_media_pdf_pdfview)).getLoadedSource();
        // The PDF viewer's loaded source is a local file whose bytes are what uploaded() wrote for
        // a PDF: the type followed by " content".
        assertEquals("PDF content", new String(java.nio.file.Files.readAllBytes(shown.toPath())));
    }

    /**
     * Waits for exactly one row, so callers must have created a single post before opening it.
     */
    private Activity openFirstPost() throws Exception {
        RecyclerView list = main.findViewById(R.id.my_list_table_container);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        return next();
    }

    @Test
    public void aPostIsLikedAndUnliked() throws Exception {
        String uid = signedIn("anna@reumalive.example", "Anna");
        String id = serverPost("TYPE_NORMAL", "section_reumatologia", "Case report").details.postId;
        Activity details = openFirstPost();
        TextView likes = details.findViewById(R.id.my_post_footer_like_label);
        // like_no is the button shown while not liked; the label changes to "1" at once, while the
        // private like flag reaches the local copy and the server later, hence the wait before
        // reading it.
        click(details, R.id.my_post_footer_like_no);
        assertEquals("1", likes.getText().toString());
        waitFor(() -> "YES".equals(MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivatePost(id).like));
        assertEquals("YES", read("users/" + uid + "/private/posts/" + id + "/like"));
        // like_yes undoes the like, bringing the count back to "0" and the flag to "NO".
        click(details, R.id.my_post_footer_like_yes);
        assertEquals("0", likes.getText().toString());
        waitFor(() -> "NO".equals(MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivatePost(id).like));
        assertEquals("NO", read("users/" + uid + "/private/posts/" + id + "/like"));
    }

    @Test
    public void followingAPostJoinsItsConversation() throws Exception {
        // The post belongs to another user, so the signed-in user joins its conversation by
        // following it rather than owning it.
        MyLC_Post post = postOfBruno("Case report");
        String uid = MyLiveChat.dataManager.getUserLoggedId();
        Activity details = openFirstPost();
        // Following sets the private post status to FAVORITE and opens the linked conversation;
        // the wait is on the button swap, which happens after both writes.
        click(details, R.id.button_favorite_no);
        waitFor(() -> details.findViewById(R.id.button_favorite_yes).isShown());
        assertEquals("FAVORITE", read("users/" + uid + "/private/posts/" + post.details.postId + "/status"));
        assertEquals("OPEN", read("users/" + uid + "/private/conversations/" + post.details.conversationId + "/status"));
        // Unfollowing sets the post status to NONE and marks the conversation LEFT.
        click(details, R.id.button_favorite_yes);
        waitFor(() -> details.findViewById(R.id.button_favorite_no).isShown());
        assertEquals("NONE", read("users/" + uid + "/private/posts/" + post.details.postId + "/status"));
        assertEquals("LEFT", read("users/" + uid + "/private/conversations/" + post.details.conversationId + "/status"));
    }
}
