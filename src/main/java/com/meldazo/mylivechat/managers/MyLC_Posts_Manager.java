/*
 * Coordinates posts across three layers: the local store (postsDBManager), the network
 * (postsNetworkManager) and the logged user's per-post flags (userLoggedManager), all reached
 * through static fields on MyLiveChat. getPost is the hub: many methods call it with a null
 * completion to get the cached copy at once, and each lookup also asks the network to resync that
 * post. Creating a post is ordered: a conversation is created first, and its id is set on the post
 * before the post itself is sent. Saves of a post or its main part go on to checkMain and
 * checkMedia, which update the stored media records to match the media URLs the post carries.
 */
package com.meldazo.mylivechat.managers;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Counters;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Details;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Main;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Main_Media;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Post;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.ArrayList;
import java.util.List;

public class MyLC_Posts_Manager {

    /**
     * Starts the posts network layer first and then push-token setup, in that order.
     */
    public void initializePosts() {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:initializePosts");
        MyLiveChat.networkManager.postsNetworkManager.initializePosts();
        MyLiveChat.pushManager.initializePushToken("");
    }

    public List<MyLC_Post> getAllPosts() {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:getAllPosts");
        return MyLiveChat.dbManager.postsDBManager.getAllPosts();
    }

    /**
     * Builds a new list and never changes the stored one, so it is empty when no post is
     * favorited. Each post costs one private-post lookup through isFavorite, and each post must
     * have non-null details.
     */
    public List<MyLC_Post> getAllPostsFavorite() {
        List<MyLC_Post> postsB = getAllPosts();
        List<MyLC_Post> postsA = new ArrayList<>();

        MyLC_Post post;
        for (int i = 0; i < postsB.size(); i++) {
            post = postsB.get(i);
            if (isFavorite(post.details.postId)) {
                postsA.add(post);
            }
        }

        return postsA;
    }

    /**
     * Keeps posts whose creatorId equals the logged user's id. Each post must carry a non-null
     * creatorId, because equals is called on it. If the logged id is null, equals returns false
     * and the result is empty.
     */
    public List<MyLC_Post> getAllMyPosts() {
        String myUserId = MyLiveChat.dataManager.getUserLoggedId();

        List<MyLC_Post> posts = getAllPosts();
        List<MyLC_Post> postsAfter = new ArrayList<>();

        MyLC_Post post;
        for (int i = 0; i < posts.size(); i++) {
            post = posts.get(i);
            if (post.details.creatorId.equals(myUserId)) {
                postsAfter.add(post);
            }
        }

        return postsAfter;
    }

    public void synchPost(final String postId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:synchPost");
        MyLiveChat.networkManager.postsNetworkManager.synchPost(postId);
    }

    /**
     * Works cache first. On a local hit it calls completion at once, asks for a resync, warms
     * related data and returns the post. On a miss it returns null at once and leaves the result
     * to checkPost's callback. Callers that pass a null completion therefore only ever see the
     * locally stored copy.
     */
    public MyLC_Post getPost(final String postId, final CompletionListenerWithDataAndError<MyLC_Post, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:getPost");
        MyLC_Post post;
        //look for the post in database
        post = MyLiveChat.dbManager.postsDBManager.getPostById(postId);

        if (post != null) {
            // The completion runs before synchPost, so the caller gets the cached data without
            // waiting on the network.
            if (completion != null) completion.onDone(post);
            MyLiveChat.networkManager.postsNetworkManager.synchPost(postId);
        }
        else {
            MyLiveChat.networkManager.postsNetworkManager.checkPost(postId,
                    new CompletionListenerWithDataAndError<MyLC_Post, MyLC_Error>() {
                        @Override
                        public void onDone(final MyLC_Post post) {
                            // On a remote hit, related data is warmed here inside the callback,
                            // because the method has already returned null by then.
                            finalizeGetPost(post);
                            if (completion != null) completion.onDone(post);
                            MyLiveChat.networkManager.postsNetworkManager.synchPost(postId);
                        }

                        @Override
                        public void onDoneWithError(final MyLC_Post post, final MyLC_Error error) {
                            // The error path forwards null as the data whatever checkPost
                            // supplied, and it still requests a resync.
                            if (completion != null) completion.onDoneWithError(null, error);
                            MyLiveChat.networkManager.postsNetworkManager.synchPost(postId);
                        }
                    });
        }

        // Only a local hit reaches this point with a non-null post, so finalizeGetPost runs once
        // per successful lookup, either here or in the callback.
        if (post != null) {
            finalizeGetPost(post);
        }

        return post;
    }

    /**
     * Prefetches the creator's public profile and the post's conversation with null completions
     * and does not wait for either. Post details must therefore be filled in.
     */
    private void finalizeGetPost(MyLC_Post post) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:finalizeGetPost");
        MyLiveChat.dataManager.usersPublicManager.getUserPublic(post.details.creatorId, null);
        MyLiveChat.dataManager.conversationsManager.getConversation(post.details.conversationId, null);
    }

    public List<MyLC_Post> getPostsOfSection(String sectionId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:getPostsOfSection");
        return MyLiveChat.dbManager.postsDBManager.getAllPostsForSection(sectionId);
    }

    public void uploadData(final String data, final String thumbnail, final String file_type, final String caption, final String mediaId, final String postId, final long sequence, final CompletionListenerWithDataAndError<MyLC_Post_Main_Media, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:uploadData");

        // This composite key is the same one checkMedia uses to look up a stored media record,
        // which ties uploaded files to the post's media entries.
        final String mediaKEY = MyLiveChat.dataManager.mediaManager.getPost_MediaId(postId, mediaId);
        final String pathMEDIA = MyLiveChat.dataManager.mediaManager.getPost_MediaPath_Data(postId, mediaId, file_type);
        final String pathTHUMB = MyLiveChat.dataManager.mediaManager.getPost_MediaPath_Thumbnail(postId, mediaId);

        final MyLC_Post_Main_Media postMainMedia = new MyLC_Post_Main_Media();
        postMainMedia.mediaId = mediaId;
        postMainMedia.caption = caption;
        postMainMedia.file_type = file_type;
        postMainMedia.sequence = sequence;

        // This MyLC_Media is never saved. It exists only so that setNewData and setNewThumbnail
        // can work out the size and thumbnail dimensions copied into the descriptor below.
        MyLC_Media media = new MyLC_Media();
        media.caption = caption;
        media.setNewData(data);
        media.setNewThumbnail(thumbnail);

        postMainMedia.file_size = media.data_size;
        postMainMedia.thumbnail_width = media.thumbnail_width;
        postMainMedia.thumbnail_height = media.thumbnail_height;

        MyLiveChat.dataManager.uploadSaveNewMedia(mediaKEY, file_type, data, thumbnail, pathMEDIA, pathTHUMB, new CompletionListenerWithDataAndError<String[], MyLC_Error>() {
            @Override
            public void onDone(String[] data) {
                // The result array is read as [file URL, thumbnail URL]. If it is null or shorter
                // than two, both URLs stay unset, yet the completion still reports success with
                // the partial descriptor.
                if (data != null && data.length > 1) {
                    postMainMedia.file_url = data[0];
                    postMainMedia.thumbnail_url = data[1];
                }

                if (completion != null) completion.onDone(postMainMedia);
            }

            @Override
            public void onDoneWithError(String[] result, MyLC_Error myLC_error) {
                if (completion != null) completion.onDoneWithError(null, myLC_error);
            }
        });
    }

    /**
     * Only assigns a fresh id from the network manager and the type; nothing is stored. creatorId
     * and conversationId are filled in later by createNewPost.
     */
    public MyLC_Post createNewEmptyPostWithType(final String post_type) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:createNewEmptyPostWithType");
        final MyLC_Post post = new MyLC_Post();
        post.details.postId = MyLiveChat.networkManager.postsNetworkManager.createPostID();
        post.details.post_type = post_type;
        return post;
    }

    /**
     * Any creatorId already on the post is overwritten with the logged user's id. The conversation
     * must exist first because the post records its id. If creating the conversation fails,
     * createPost is never called and the completion gets null plus the error.
     */
    public void createNewPost(final MyLC_Post post, final CompletionListenerWithDataAndError<MyLC_Post, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:createNewPost");
        final String creatorId = MyLiveChat.dataManager.getUserLoggedId();
        post.details.creatorId = creatorId;

        MyLiveChat.dataManager.conversationsManager.createConversationForPost(post, new CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error>() {
            @Override
            public void onDone(MyLC_Conversation conversation) {
                //set the CONV ID into the post
                post.details.conversationId = conversation.details.conversationId;
                // The caller's completion, which may be null, is handed straight to the network
                // layer, so the result of creating the post comes from there.
                MyLiveChat.networkManager.postsNetworkManager.createPost(post, completion);
            }

            @Override
            public void onDoneWithError(MyLC_Conversation conversation, MyLC_Error error) {
                if (completion != null) completion.onDoneWithError(null, error);
            }
        });
    }

    /**
     * Fills title, message and media before delegating. Media are added with insertUpdateMedia on
     * top of whatever the post already holds; unlike the matching modifyPost overload, the list is
     * not cleared first. medias must be non-null.
     */
    public void createNewPost(final MyLC_Post post, final String title, final String message, final List<MyLC_Post_Main_Media> medias, final CompletionListenerWithDataAndError<MyLC_Post, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:createNewPost");
        final String creatorId = MyLiveChat.dataManager.getUserLoggedId();
        post.details.creatorId = creatorId;
        post.main.title = title;
        post.main.message = message;

        MyLC_Post_Main_Media postMainMedia;
        for (int i = 0; i < medias.size(); i++) {
            postMainMedia = medias.get(i);
            post.main.medias.insertUpdateMedia(postMainMedia);
        }

        createNewPost(post, completion);
    }

    /**
     * Writes details and main to the local database before the network call, so the local copy
     * shows the edit even before the server replies. savePostMain also updates the media records.
     */
    public void modifyPost(final MyLC_Post post, final CompletionListenerWithDataAndError<MyLC_Post, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:modifyPost");
        final String creatorId = MyLiveChat.dataManager.getUserLoggedId();
        post.details.creatorId = creatorId;

        savePostDetails(post.details);
        savePostMain(post.main, post.details.postId);

        MyLiveChat.networkManager.postsNetworkManager.modifyPost(post, completion);
    }

    public void modifyPost(final MyLC_Post post, final String title, final String message, final List<MyLC_Post_Main_Media> medias, final CompletionListenerWithDataAndError<MyLC_Post, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:modifyPost");
        // Clearing first makes the given list replace the post's media rather than merge with it.
        // Unlike the other overload, this path saves nothing locally before calling the network.
        post.main.medias.elements.clear();

        final String creatorId = MyLiveChat.dataManager.getUserLoggedId();
        post.details.creatorId = creatorId;
        post.main.title = title;
        post.main.message = message;

        MyLC_Post_Main_Media postMainMedia;
        for (int i = 0; i < medias.size(); i++) {
            postMainMedia = medias.get(i);
            post.main.medias.insertUpdateMedia(postMainMedia);
        }

        MyLiveChat.networkManager.postsNetworkManager.modifyPost(post, completion);
    }

    /**
     * Because getPost is called with null, only a locally stored post can answer true. For a post
     * not yet cached this returns false while a fetch starts in the background.
     */
    public boolean isCreatorByPostId(String postID) {
        MyLC_Post post = getPost(postID, null);
        if (post != null) {
            return isCreatorByPost(post);
        }
        return false;
    }

    public boolean isCreatorByPost(MyLC_Post post) {
        String myUserId = MyLiveChat.dataManager.getUserLoggedId();
        // Calls equals on the logged id, so a logged user must be present.
        if (myUserId.equals(post.details.creatorId)) {
            return true;
        }
        else {
            return false;
        }
    }


    /**
     * Defaults to false when the user has no private record for the post, and likewise for like,
     * opened and preview-opened. isNew is the one that defaults the other way.
     */
    public boolean isFavorite(final String postId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:isFavorite");
        MyLC_User_Private_Post privatePost = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivatePost(postId);
        if (privatePost != null) {
            return privatePost.isFavorite();
        }
        return false;
    }

    /**
     * The cached post is captured before the asynchronous favorite call. After the favorite is
     * stored, the user joins the post's conversation with the current timestamp. If the post was
     * not cached, it is fetched first. Errors reach the string-based listener as a message, or as
     * an empty string when no error object exists.
     */
    public void setFavorite(final String postId, final CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:setFavorite");
        final MyLC_Post post = getPost(postId, null);

        MyLiveChat.dataManager.userLoggedManager.setFavoriteToPost(postId, new CompletionListener() {
            @Override
            public void onDone() {
                if (post != null) {
                    MyLiveChat.dataManager.conversationsManager.joinConversation(post.details.conversationId, MyLC_Utils.getCurrentTimestampNumber(), false, completion);
                    return;
                }
                getPost(postId, new CompletionListenerWithDataAndError<MyLC_Post, MyLC_Error>() {
                    @Override
                    public void onDone(MyLC_Post fetchedPost) {
                        MyLiveChat.dataManager.conversationsManager.joinConversation(fetchedPost.details.conversationId, MyLC_Utils.getCurrentTimestampNumber(), false, completion);
                    }

                    @Override
                    public void onDoneWithError(MyLC_Post fetchedPost, MyLC_Error error) {
                        if (completion != null) completion.onDoneWithError(error != null ? error.message : "");
                    }
                });
            }

            @Override
            public void onDoneWithError(String error) {
                if (completion != null) completion.onDoneWithError(error);
            }
        });
    }

    /**
     * Mirrors setFavorite: after the unfavorite is stored, the user leaves the post's
     * conversation, fetching the post first if it was not cached.
     */
    public void setNotFavorite(final String postId, final CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:setNotFavorite");
        final MyLC_Post post = getPost(postId, null);

        MyLiveChat.dataManager.userLoggedManager.setUnfavoriteToPost(postId, new CompletionListener() {
            @Override
            public void onDone() {
                if (post != null) {
                    MyLiveChat.dataManager.conversationsManager.leaveConversation(post.details.conversationId, completion);
                    return;
                }
                getPost(postId, new CompletionListenerWithDataAndError<MyLC_Post, MyLC_Error>() {
                    @Override
                    public void onDone(MyLC_Post fetchedPost) {
                        MyLiveChat.dataManager.conversationsManager.leaveConversation(fetchedPost.details.conversationId, completion);
                    }

                    @Override
                    public void onDoneWithError(MyLC_Post fetchedPost, MyLC_Error error) {
                        if (completion != null) completion.onDoneWithError(error != null ? error.message : "");
                    }
                });
            }

            @Override
            public void onDoneWithError(String error) {
                if (completion != null) completion.onDoneWithError(error);
            }
        });
    }

    public boolean isLike(final String postId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:isLike");
        MyLC_User_Private_Post privatePost = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivatePost(postId);
        if (privatePost != null) {
            return privatePost.isLike();
        }
        return false;
    }

    /**
     * The like request and the counter change are separate. The counter on the returned in-memory
     * post goes up at once (for example 4 becomes 5) without waiting for the completion, and it is
     * not written back through savePostCounters here.
     */
    public MyLC_Post setLike(final String postId, final CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:setLike");
        MyLiveChat.dataManager.userLoggedManager.setLikeToPost(postId, completion);

        MyLC_Post post = getPost(postId, null);
        if (post != null) {
            post.counters.counter_likes = post.counters.counter_likes +1;
        }

        return post;
    }

    /**
     * Mirrors setLike: the in-memory count goes down at once, for example 5 becomes 4, with no
     * check against falling below zero.
     */
    public MyLC_Post setNotLike(final String postId, final CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:setNotLike");
        MyLiveChat.dataManager.userLoggedManager.setUnlikeToPost(postId, completion);

        MyLC_Post post = getPost(postId, null);
        if (post != null) {
            post.counters.counter_likes = post.counters.counter_likes -1;
        }

        return post;
    }


    public boolean isVisualized(final String postId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:isVisualized");
        MyLC_User_Private_Post privatePost = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivatePost(postId);
        if (privatePost != null) {
            return privatePost.isOpened();
        }
        return false;
    }

    public void setVisualized(final String postId, final CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:setVisualized");

        // The early return keeps the visualization counter from being bumped more than once per
        // user. In that case the completion fires synchronously.
        if (isVisualized(postId)) {
            if (completion != null) completion.onDone();
            return;
        }

        MyLiveChat.dataManager.userLoggedManager.setVisualizedPost(postId, completion);

        MyLC_Post post = getPost(postId, null);
        if (post != null) {
            // As with likes, only the cached object's counter changes, and it does so before the
            // request's result is known.
            post.counters.counter_visualizations = post.counters.counter_visualizations +1;
        }
    }


    /**
     * Unlike the other flag checks, a post with no private record counts as new (true), since the
     * user has no stored state for it yet.
     */
    public boolean isNew(final String postId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:isNew");
        MyLC_User_Private_Post privatePost = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivatePost(postId);
        if (privatePost != null) {
            return privatePost.isNew();
        }
        return true;
    }

    public boolean isPreviewVisualized(final String postId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:isPreviewVisualized");
        MyLC_User_Private_Post privatePost = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivatePost(postId);
        if (privatePost != null) {
            return privatePost.isPreviewOpened();
        }
        return false;
    }

    public void setPreviewVisualized(final String postId, final CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:setPreviewVisualized");
        // Only forwards to the user manager; no post or counter is touched.
        MyLiveChat.dataManager.userLoggedManager.setPreviewVisualizedPost(postId, completion);
    }

    /**
     * Stores the whole post, prefetches its creator's profile, then updates media records.
     * checkMain reads the caller's post rather than the returned savedPost, so it uses the media
     * exactly as passed in.
     */
    public MyLC_Post savePost(MyLC_Post post) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:savePost");

        MyLC_Post savedPost = MyLiveChat.dbManager.postsDBManager.insertUpdatePost(post);
        MyLiveChat.dataManager.usersPublicManager.getUserPublic(savedPost.details.creatorId, null);

        checkMain(post.main, post.details.postId);
        return savedPost;
    }
    public MyLC_Post_Details savePostDetails(MyLC_Post_Details postDetails) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:savePostDetails");
        // The creator's profile is requested before the details are inserted, and nothing waits
        // for it to finish.
        MyLiveChat.dataManager.usersPublicManager.getUserPublic(postDetails.creatorId, null);
        return MyLiveChat.dbManager.postsDBManager.insertUpdatePostDetails(postDetails);
    }
    public MyLC_Post_Main savePostMain(MyLC_Post_Main postMain, String postId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:savePostMain");
        // After the main part is stored, its media list is used to bring the media records in
        // line.
        MyLC_Post_Main savedPostMain = MyLiveChat.dbManager.postsDBManager.insertUpdatePostMain(postMain, postId);
        checkMain(postMain, postId);
        return savedPostMain;
    }
    /**
     * Stores counters without any related prefetch or media check, and returns what the database
     * layer gives back.
     */
    public MyLC_Post_Counters savePostCounters(MyLC_Post_Counters postCounters, String postId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:savePostCounters");
        postCounters = MyLiveChat.dbManager.postsDBManager.insertUpdatePostCounters(postCounters, postId);
        return postCounters;
    }

    public void checkMain(MyLC_Post_Main postMain, String postId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:checkMain");
        // A missing main, media container or element list is a no-op. Otherwise each media entry
        // is checked in list order.
        if (postMain == null || postMain.medias == null || postMain.medias.elements == null) return;
        for (int i = 0 ; i < postMain.medias.elements.size(); i++) {
            checkMedia(postMain.medias.elements.get(i), postId);
        }
    }

    /**
     * Brings the stored media record for this post and media id into line with the post's media
     * entry. An existing record is marked invalid only for the parts whose URL changed; a new
     * record is marked invalid for both data and thumbnail. In both cases the latest URLs, type,
     * size and update timestamp are stored.
     */
    public void checkMedia(MyLC_Post_Main_Media postMedia, String postId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_Manager:checkMedia");
        final String mediaId = MyLiveChat.dataManager.mediaManager.getPost_MediaId(postId, postMedia.mediaId);
        MyLC_Media media = MyLiveChat.dbManager.mediaDBManager.getMediaById(mediaId);
        if (media != null) {

            //in case there is some change....
            if (!media.data_url.equals(postMedia.file_url)) {
                media.setDataNotValid();
            }
            if (!media.thumbnail_url.equals(postMedia.thumbnail_url)) {
                media.setThumbnailNotValid();
            }
            media.media_type = postMedia.file_type;
            media.thumbnail_url = postMedia.thumbnail_url;
            media.data_url = postMedia.file_url;
            media.timestamp_update = postMedia.timestamp_update;
            media.data_size = postMedia.file_size;
        } else {
            // A new record has no local content yet, so both parts start out invalid.
            media = new MyLC_Media();
            media.mediaId = mediaId;
            media.media_type = postMedia.file_type;
            media.data_url = postMedia.file_url;
            media.thumbnail_url = postMedia.thumbnail_url;
            media.timestamp_update = postMedia.timestamp_update;
            media.data_size = postMedia.file_size;

            media.setDataNotValid();
            media.setThumbnailNotValid();
        }

        //save media....
        MyLiveChat.dbManager.mediaDBManager.insertUpdateMedia(media);
    }
}
