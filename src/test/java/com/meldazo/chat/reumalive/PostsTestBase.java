/*
 * Creates posts for the tests in the ways the app does: through the library's posts manager as a
 * signed-in author, or by writing a post straight into the database tree as another author, with
 * media files uploaded first. A tall screen lets the feed's RecyclerView lay out every row the
 * tests count. Each helper waits until its work is visible locally, except serverPost, whose
 * effect the tests await on screen.
 */
package com.meldazo.chat.reumalive;

import android.graphics.Bitmap;

import com.google.firebase.database.FirebaseDatabase;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Main_Media;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;

import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/** Posts as the app makes them: a signed-in author, the library's posts manager, the server's tree. */
@Config(qualifiers = "h2000dp")
public abstract class PostsTestBase extends AppTestBase {

    /**
     * Launches the app only on first use, then creates the account with the shared password and
     * surname and signs in; the admin section appearing locally is the wait that shows sign-in
     * finished loading sections.
     */
    protected String signedIn(String email, String name) throws Exception {
        if (main == null) {
            launchApp();
        }
        String uid = createUser(email, "secret1", name, "Rossi");
        signIn(email, "secret1");
        waitFor(() -> MyLiveChat.dataManager.sectionsManager.getSection("section_admin") != null);
        return uid;
    }

    /** Creates a post through the library, as the post editor does, and waits until it is stored locally. */
    protected MyLC_Post post(String type, String sectionId, String title) throws Exception {
        // The empty post gets its postId from the library, which the wait below uses to find it in
        // the local database.
        MyLC_Post post = MyLiveChat.dataManager.postsManager.createNewEmptyPostWithType(type);
        post.details.sectionId = sectionId;
        post.main.title = title;
        // The message is the title plus " text", which the tests look for on screen.
        post.main.message = title + " text";
        // A one-element array lets the anonymous listener set the flag; an error leaves it false,
        // so the wait never succeeds.
        boolean[] done = {false};
        MyLiveChat.dataManager.postsManager.createNewPost(post, new CompletionListenerWithDataAndError<MyLC_Post, MyLC_Error>() {
            public void onDone(MyLC_Post p) { done[0] = true; }
            public void onDoneWithError(MyLC_Post p, MyLC_Error e) { }
        });
        waitFor(() -> done[0] && MyLiveChat.dbManager.postsDBManager.getPostById(post.details.postId) != null);
        return post;
    }

    /** A post that another user made with the editor's calls; then Anna signs in. */
    protected MyLC_Post postOfBruno(String title) throws Exception {
        // Creates and signs in the other author, posts as them, logs out and signs in the main
        // test user, so the returned post is never the signed-in user's own.
        signedIn("bruno@reumalive.example", "Bruno");
        MyLC_Post post = post("TYPE_NORMAL", "section_reumatologia", title);
        logOut();
        signedIn("anna@reumalive.example", "Anna");
        return post;
    }

    /** Writes a post of another author at prod/posts/<pushId>, shaped as the app writes it. */
    protected MyLC_Post serverPost(String type, String sectionId, String title, MyLC_Post_Main_Media... medias) {
        MyLC_Post post = new MyLC_Post();
        // push() only generates a new key; it becomes the postId, so the post is stored under that
        // same key.
        post.details.postId = FirebaseDatabase.getInstance().getReference().child("prod").child("posts").push().getKey();
        post.details.post_type = type;
        post.details.sectionId = sectionId;
        post.details.creatorId = "someone_else";
        // The conversation id is built from the title length: "Case report" has 11 characters and
        // gives "conversation_11".
        post.details.conversationId = "conversation_" + title.length();
        post.main.title = title;
        post.main.message = title + " text";
        // The event date is the time of the call, so a later call gives a later date.
        post.main.event_date = System.currentTimeMillis();
        for (MyLC_Post_Main_Media m : medias) {
            post.main.medias.insertUpdateMedia(m);
        }
        // The null completion listener leaves the write unawaited; callers wait for its effect on
        // screen.
        FirebaseDatabase.getInstance().getReference().child("prod").child("posts").child(post.details.postId)
                .setValue(post.getDictionary("DATA_FOR_SERVER_CREATION"), null);
        return post;
    }

    protected String str(int id) {
        return app.getString(id);
    }

    /** A media of a server post, its file uploaded to the stand-in storage. */
    protected MyLC_Post_Main_Media uploaded(String type, String mediaId) throws Exception {
        // Files go under the test directory by media id; images are 20 by 10 PNGs, any other type
        // is the text type plus " content", e.g. "PDF content".
        String path = MyUtils.getSdPath("test/" + mediaId);
        String thumb = MyUtils.getSdPath("test/" + mediaId + "_thumb.jpg");
        MyUtils.saveBitmapAsPng(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), thumb);
        if (type.equals("IMAGE")) {
            MyUtils.saveBitmapAsPng(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), path);
        } else {
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write((type + " content").getBytes());
            }
        }
        MyLC_Post_Main_Media media = new MyLC_Post_Main_Media();
        media.mediaId = mediaId;
        media.file_type = type;
        media.file_url = upload(path);
        media.thumbnail_url = upload(thumb);
        return media;
    }

    private String upload(String path) throws Exception {
        String[] url = {null};
        // The remote name is built from the path's hash code, so the same path always maps to the
        // same name.
        MyLiveChat.networkManager.uploadFileAndGetUrl(path, "test/" + path.hashCode(), new CompletionListenerWithDataAndError<String, MyLC_Error>() {
            public void onDone(String u) { url[0] = u; }
            public void onDoneWithError(String u, MyLC_Error e) { }
        });
        // Polls until the listener stores the URL; an upload error leaves it null and the wait
        // never ends.
        waitFor(() -> url[0] != null);
        return url[0];
    }
}
