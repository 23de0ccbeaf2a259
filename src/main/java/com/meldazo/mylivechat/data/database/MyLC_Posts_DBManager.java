package com.meldazo.mylivechat.data.database;

import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Counters;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Details;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Main;
import com.meldazo.mylivechat.data.entities.DB_Posts;
import com.meldazo.mylivechat.data.entities.DB_PostsDao;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.meldazo.mylivechat.utils.sorter.MyLC_Sorter_Posts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.Property;

/**
 * Class : Manage all interaction with DB for post objects
 */
public class MyLC_Posts_DBManager {

    // ==========================
    // == Getting ...
    // ==========================

    // -- Getting DB object
    public DB_Posts getDBPostById (String postId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_DBManager:getDBPostById");

        // The lock is reentrant, so methods that already hold it can call this on the same thread
        // without blocking.
        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time
            // Matches both the post id and the logged user as owner, so a row stored under another
            // owner is never found here, and a later save creates a separate row for the current
            // user.
            return DaoCore.fetchEntityWithProperties(DB_Posts.class,
                    new Property[]{DB_PostsDao.Properties.PostId, DB_PostsDao.Properties.OwnerId},
                    new Object[]{postId, MyLiveChat.dataManager.getUserLoggedId()});
        }

    }

    // -- Getting  POSTS
    public MyLC_Post getPostById (String postId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_DBManager:getPostById");
        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time
            DB_Posts dbPost = getDBPostById(postId);

            if (dbPost != null) {
                // Returns null when no row matches this id for the logged user.
                return postFromDB(dbPost);
            }

            return null;
        }
    }

    // ==========================
    // == Inserting ...
    // ==========================
    // -- Save post object
    public MyLC_Post insertUpdatePost(MyLC_Post post) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_DBManager:insertUpdatePost");
        // Returns a new instance built from storage plus this post's database dictionary.
        return insertUpdatePost(post.details.postId, post.getDictionary("DATA_FOR_DATABASE"));
    }

    public MyLC_Post insertUpdatePost (String postId, Map<String, Object> postDic) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_DBManager:insertUpdatePost");

        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time

            // The dictionary is applied to the stored post when one exists, not to a blank one.
            // The returned object is this merged copy, not anything the caller passed in.
            MyLC_Post post = getPostById(postId);

            if (post == null) {
                post = new MyLC_Post();
                // save looks up the row by details.postId, so the id must be set before saving or
                // the post would not match its row.
                post.details.postId = postId;
            }

            // -- set data
            post.setFromDictionary(postDic);

            // -- do save
            save(post);

            return post;
        }
    }


    public MyLC_Post_Details insertUpdatePostDetails (MyLC_Post_Details details) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_DBManager:insertUpdatePostDetails");
        return insertUpdatePostDetails(details.postId, details.getDictionary("DATA_FOR_DATABASE"));
    }

    public MyLC_Post_Details insertUpdatePostDetails (String postId, Map<String, Object> postDic) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_DBManager:insertUpdatePostDetails");

        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time

            MyLC_Post post = getPostById(postId);

            // -- False : creating a new one
            if (post == null) {
                post = new MyLC_Post();
                post.details.postId = postId;
            }

            // -- set data
            post.details.setFromDictionary(postDic);

            // -- do save
            save(post);

            return post.details;
        }
    }

    public MyLC_Post_Main insertUpdatePostMain (MyLC_Post_Main main, String postId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_DBManager:insertUpdatePostMain");
        return insertUpdatePostMain(postId, main.getDictionary("DATA_FOR_DATABASE"));
    }

    public MyLC_Post_Main insertUpdatePostMain (String postId, Map<String, Object> postDic) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_DBManager:insertUpdatePostMain");

        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time

            MyLC_Post post = getPostById(postId);

            // -- False : creating a new one
            if (post == null) {
                post = new MyLC_Post();
                post.details.postId = postId;
            }

            // -- set data
            post.main.setFromDictionary(postDic);

            // -- do save
            save(post);

            return post.main;
        }
    }



    public MyLC_Post_Counters insertUpdatePostCounters (MyLC_Post_Counters counters, String postId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_DBManager:insertUpdatePostCounters");
        return insertUpdatePostCounters(postId, counters.getDictionary("DATA_FOR_DATABASE"));
    }

    public MyLC_Post_Counters insertUpdatePostCounters (String postId, Map<String, Object> postDic) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_DBManager:insertUpdatePostCounters");

        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time

            MyLC_Post post = getPostById(postId);

            // -- False : creating a new one
            if (post == null) {
                post = new MyLC_Post();
                post.details.postId = postId;
            }

            // -- set data
            post.counters.setFromDictionary(postDic);

            // -- do save
            save(post);

            return post.counters;
        }
    }


    // ==========================
    // == Updating ...
    // ==========================

    // -- Save POSTS
    public void save(MyLC_Post post) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_DBManager:save");

        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time

            DB_Posts dbPost = getDBPostById(post.details.postId);

            // -- False : creating a new one
            if(dbPost == null) {
                // A new row is always bound to the logged user. A post whose id is null gets a row
                // with no post id.
                dbPost = DaoCore.createEntity(new DB_Posts());

                if (post.details.postId != null) {
                    dbPost.setPostId(post.details.postId);
                }

                dbPost.setOwnerId(MyLiveChat.dataManager.getUserLoggedId());
            }

            // -- Fields which are "search/sorting" properties
            dbPost.setConversationId    (post.details.conversationId);
            // Conversation and section ids are also kept as columns so queries can filter on them,
            // as getAllPostsForSection does with SectionId. postFromDB ignores these columns and
            // rebuilds the post from the JSON alone.
            dbPost.setSectionId         (post.details.sectionId);

            // -- Fields which are jsons
            dbPost.setJson_main         (post.main.getJson("DATA_FOR_DATABASE"));
            dbPost.setJson_counters     (post.counters.getJson("DATA_FOR_DATABASE"));
            dbPost.setJson_details      (post.details.getJson("DATA_FOR_DATABASE"));

            // Kept as its own column so getPostMaxTimestampCreation can take the maximum inside
            // the query.
            dbPost.setTimestamp_creation    (post.details.timestamp_creation);

            //-- do update
            DaoCore.updateEntity(dbPost);
        }


    }

    // ==========================
    // == Loading ...
    // ==========================


    // -- Get all posts

    public List<MyLC_Post> getAllPosts () {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_DBManager:getAllPosts");

        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time

            //-- list of postss
            List<DB_Posts> dbPosts;
            // The result is never null; an empty list is returned when no row passes the filter.
            List<MyLC_Post> posts = new ArrayList<MyLC_Post>();

            //-- fetch all posts of the logged user
            dbPosts = (List<DB_Posts>) DaoCore.fetchEntitiesWithProperties(
                    DB_Posts.class,
                    new Property[]{DB_PostsDao.Properties.OwnerId},
                    new Object[]{MyLiveChat.dataManager.getUserLoggedId()});

            // -- transform into posts available
            if (dbPosts != null) {
                for (int i = 0; i < dbPosts.size(); i++) {
                    MyLC_Post post = postFromDB(dbPosts.get(i));
                    // Only posts whose details report an available status are returned.
                    if (post.details.isStatusAvailable()) {
                        posts.add(post);
                    }
                }
            }

            // Sorting runs on the filtered posts in memory, so the order comes from
            // MyLC_Sorter_Posts, not from the query.
            Collections.sort(posts, new MyLC_Sorter_Posts(1));

            return posts;
        }

    }

    public List<MyLC_Post> getAllPostsForSection (String sectionId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_DBManager:getAllPostsForSection");

        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time

            //-- list of postss
            List<DB_Posts> dbPosts;
            List<MyLC_Post> posts = new ArrayList<MyLC_Post>();

            //-- fetch all posts of the logged user in the section
            dbPosts = (List<DB_Posts>) DaoCore.fetchEntitiesWithProperties(
                    DB_Posts.class,
                    new Property[]{DB_PostsDao.Properties.OwnerId, DB_PostsDao.Properties.SectionId},
                    new Object[]{MyLiveChat.dataManager.getUserLoggedId(), sectionId});


            // -- transform into posts available
            for (int i = 0; i < dbPosts.size(); i++) {
                // Same availability filter and sort as getAllPosts, limited to rows whose
                // SectionId column equals sectionId.
                MyLC_Post post = postFromDB(dbPosts.get(i));
                if (post.details.isStatusAvailable()) {
                    posts.add(post);
                }
            }

            Collections.sort(posts, new MyLC_Sorter_Posts(1));

            return posts;
        }

    }



    // -- Transforming DB Object into API Object
    public MyLC_Post postFromDB (DB_Posts dbPost) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_DBManager:postFromDB");

        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time
            // A null JSON column leaves that part exactly as new MyLC_Post() created it, instead
            // of clearing it.
            MyLC_Post post = new MyLC_Post();

            // -- details of posts
            if (dbPost.getJson_details() != null)     post.details.setFromJson      (dbPost.getJson_details());
            if (dbPost.getJson_counters() != null)    post.counters.setFromJson        (dbPost.getJson_counters());
            if (dbPost.getJson_main() != null)        post.main.setFromJson        (dbPost.getJson_main());



            return post;
        }

    }

    // -- Get Max timestamp for posts
    public long getPostMaxTimestampCreation (String ownerId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_DBManager:getPostMaxTimestampCreation");

        synchronized (MyLiveChat.dbManager.dbSynchObject) { //prevent form getting and saving at same time

            DB_Posts dbPost;

            // The owner comes from the argument, not from the logged user, so this can query the
            // posts of any owner.
            dbPost = DaoCore.fetchMaxValueOfType(DB_Posts.class,
                    DB_PostsDao.Properties.Timestamp_creation,
                    new Property[]{DB_PostsDao.Properties.OwnerId},
                    new Object[]{ownerId});

            // 0 is returned both when the owner has no rows and when the newest stored stamp is 0.
            if (dbPost != null)             return dbPost.getTimestamp_creation();
            else                            return 0;
        }


    }
}
