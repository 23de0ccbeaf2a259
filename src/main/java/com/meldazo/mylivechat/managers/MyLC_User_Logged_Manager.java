/*
 * Keeps the logged-in user's profile in step across the local database and the server. Methods get
 * the current user id from MyLiveChat.dataManager. They then read or write public data (details,
 * status, counters) through usersPublicDBManager, and private data (details, counters,
 * conversations, posts) through usersPrivateDBManager. The updates for public details and for
 * private conversation, post and details run in a fixed order: save locally, call
 * usersNetworkManager, then setOnlineNow. initialize seeds missing public and private records, and
 * the readers that use the private record rely on it having run. Post actions such as likes, views
 * and favorites first create the user's record for a post when none is stored, then apply the
 * change.
 */
package com.meldazo.mylivechat.managers;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.constants.MyLC_Constant;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.data.elements.users.MyLC_User;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Conversation;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Conversations;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Counters;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Details;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Post;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Posts;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public_Counters;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public_Details;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public_Status;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

/**
 * Holds no fields of its own. All state lives in the database managers and login data reached
 * through the static MyLiveChat entry point, so each call sees whatever is stored at that moment.
 */
public class MyLC_User_Logged_Manager
{
    // GET: USER LOGGED
    public MyLC_User getUserLogged()
    {
        // Delegates to getUserNewInstance, so each call builds a new MyLC_User from the database
        // instead of returning a cached one.
        return getUserNewInstance();
    }



    // INITIALIZE
    public void initialize()
    {
        // Creates any stored records the logged user is missing. Public and private records are
        // checked separately, so one can be created while the other already exists.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:initialize");

        // The id is read once and used for both the public and the private lookup below.
        String userLoggedId   = MyLiveChat.dataManager.getUserLoggedId();

        MyLC_User_Public userPublic = MyLiveChat.dbManager.usersPublicDBManager.getUserPublicById(userLoggedId);
        // A null result means no public record is stored yet. Only then is one built from login
        // data, so an existing profile is left untouched.
        if (userPublic == null)
        {
            MyLC_User_Public mlcup = new MyLC_User_Public();

            mlcup.details.userId      = userLoggedId;
            // The email comes from loginManager directly, while the name, city, affiliation and
            // specialization come from loginUser, looked up by the same id.
            mlcup.details.email       = MyLiveChat.loginManager.getUserLoggedEmail();
            mlcup.details.firstname   = MyLiveChat.loginManager.loginUser.getName(userLoggedId);
            mlcup.details.lastname    = MyLiveChat.loginManager.loginUser.getSurname(userLoggedId);
            mlcup.details.city        = MyLiveChat.loginManager.loginUser.getCity(userLoggedId);
            mlcup.details.affiliation = MyLiveChat.loginManager.loginUser.getAffiliation(userLoggedId);
            mlcup.details.specialization  = MyLiveChat.loginManager.loginUser.getSpecialization(userLoggedId);

            // The new record is written in its database dictionary form, keyed by the logged user
            // id.
            MyLiveChat.dbManager.usersPublicDBManager.insertUpdateUserPublic(userLoggedId, mlcup.getDictionary("DATA_FOR_DATABASE"));
        }

        MyLC_User_Private userPrivate = MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivateById(userLoggedId);
        // The private record and its seed post and conversation are written together, and only
        // when the private record is missing. If the record already exists, nothing here is
        // written, even when posts or conversations are absent.
        if (userPrivate == null)
        {
            MyLC_User_Private mlcup = new MyLC_User_Private();

            // A new private record starts with the default language, the same value
            // updateUserPrivateDetails writes on every update.
            mlcup.details.language  = MyLC_Utils.getDefaultLanguage();

            MyLiveChat.dbManager.usersPrivateDBManager.insertUpdateUserPrivate(userLoggedId, mlcup.getDictionary("DATA_FOR_DATABASE"));

            // inizializzo una POST
            MyLC_User_Private_Post post = new MyLC_User_Private_Post();
            // The placeholder id '___INITIALIZATION___' with status NONE gives the stored posts
            // collection one entry from the start. Real post ids are added later by the post
            // action methods.
            post.postId = "___INITIALIZATION___";
            post.status = "NONE";

            MyLC_User_Private_Posts posts  = new MyLC_User_Private_Posts();
            posts.insertUpdatePost(post);
            MyLiveChat.dbManager.usersPrivateDBManager.insertUpdateUserPrivatePosts(userLoggedId, posts.getDictionary("DATA_FOR_DATABASE"));

            // inizializzo una CONVERSATION
            MyLC_User_Private_Conversation conversation = new MyLC_User_Private_Conversation();
            // The conversation placeholder uses the same id but status DELETED, unlike the post
            // placeholder's NONE.
            conversation.conversationId = "___INITIALIZATION___";
            conversation.status         = "DELETED";

            MyLC_User_Private_Conversations conversations  = new MyLC_User_Private_Conversations();
            conversations.insertUpdateConversation(conversation);
            // Conversations are stored in dictionary form under the same user id, after the
            // private record and the posts.
            MyLiveChat.dbManager.usersPrivateDBManager.insertUpdateUserPrivateConversations(userLoggedId, conversations.getDictionary("DATA_FOR_DATABASE"));
        }


    }



    // GET: LOGGED USER
    public MyLC_User getUserNewInstance()
    {
        // Builds a full user: the public record, plus the private record with its conversations
        // and posts attached as fields.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:getUserNewInstance");

        String userLoggedId             = MyLiveChat.dataManager.getUserLoggedId();

        MyLC_User_Public userPublic     = MyLiveChat.dbManager.usersPublicDBManager.getUserPublicById(userLoggedId);
        // Requires a stored private record for this id, which initialize creates when it is
        // absent.
        MyLC_User_Private userPrivate   = MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivateById(userLoggedId);

        MyLC_User_Private_Conversations conversations = MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivateConversationsById(userLoggedId);
        MyLC_User_Private_Posts posts                 = MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivatePostsById(userLoggedId);

        // Conversations and posts are stored apart from the private record, so they are read
        // separately and joined onto it here.
        userPrivate.conversations = conversations;
        userPrivate.posts         = posts;

        MyLC_User user             = new MyLC_User();
        user.userPublic            = userPublic;
        user.userPrivate           = userPrivate;

        return user;
    }



    // GET: LOGGED USER - PUBLIC - COMPLETE
    public MyLC_User_Public getUserLoggedPublic()
    {
        // Returns the stored public record, or null when none exists. The status, details and
        // counters getters below all build on this.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:getUserLoggedPublic");

        String userLoggedId = MyLiveChat.dataManager.getUserLoggedId();
        return MyLiveChat.dbManager.usersPublicDBManager.getUserPublicById(userLoggedId);
    }



    // GET: LOGGED USER - PUBLIC - STATUS
    public MyLC_User_Public_Status getUserLoggedPublicStatus()
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:getUserLoggedPublicStatus");

        // A null record is passed on as null rather than as an empty status. The details and
        // counters getters below do the same.
        MyLC_User_Public uup = getUserLoggedPublic();
        if (uup != null)
            return uup.status;

        return null;
    }



    // GET: LOGGED USER - PUBLIC - DETAILS
    public MyLC_User_Public_Details getUserLoggedPublicDetails()
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:getUserLoggedPublicDetails");

        MyLC_User_Public uup = getUserLoggedPublic();
        if (uup != null)
            return uup.details;

        return null;
    }



    // GET: LOGGED USER - PUBLIC - COUNTERS
    public MyLC_User_Public_Counters getUserLoggedPublicCounters()
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:getUserLoggedPublicCounters");

        MyLC_User_Public uup = getUserLoggedPublic();
        if (uup != null)
            return uup.counters;

        return null;
    }



    // GET: LOGGED USER - PRIVATE - COMPLETE
    public MyLC_User_Private getUserLoggedPrivate()
    {
        // Same assembly as the private half of getUserNewInstance: the record is loaded, then its
        // conversations and posts are attached before it is returned.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:getUserLoggedPrivate");

        String userLoggedId = MyLiveChat.dataManager.getUserLoggedId();

        MyLC_User_Private uup = MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivateById(userLoggedId);

        MyLC_User_Private_Conversations conversations = MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivateConversationsById(userLoggedId);
        MyLC_User_Private_Posts posts                 = MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivatePostsById(userLoggedId);

        uup.conversations = conversations;
        uup.posts         = posts;

        return uup;
    }



    // GET: LOGGED USER - PRIVATE - COUNTERS
    public MyLC_User_Private_Counters getUserLoggedPrivateCounters()
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:getUserLoggedPrivateCounters");

        String userLoggedId = MyLiveChat.dataManager.getUserLoggedId();

        // Reads only the private record, without attaching conversations or posts, because only
        // its counters are returned.
        MyLC_User_Private uup = MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivateById(userLoggedId);
        if (uup != null)
            return uup.counters;

        return null;
    }



    // GET: LOGGED USER - PRIVATE - DETAILS
    public MyLC_User_Private_Details getUserLoggedPrivateDetails()
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:getUserLoggedPrivateDetails");

        String userLoggedId = MyLiveChat.dataManager.getUserLoggedId();

        // As with the counters getter, conversations and posts are not loaded here.
        MyLC_User_Private uup = MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivateById(userLoggedId);
        if (uup != null)
            return uup.details;

        return null;
    }



    // GET: LOGGED USER - PRIVATE - CONVERSATIONS
    public MyLC_User_Private_Conversations getUserLoggedPrivateConversations()
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:getUserLoggedPrivateConversations");

        String userLoggedId = MyLiveChat.dataManager.getUserLoggedId();

        // Returns the separately stored conversations collection directly, not through the private
        // record.
        return MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivateConversationsById(userLoggedId);
    }



    // GET: LOGGED USER - PRIVATE - CONVERSATION
    public MyLC_User_Private_Conversation getUserLoggedPrivateConversation(String conversationId)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:getUserLoggedPrivateConversation");

        String userLoggedId = MyLiveChat.dataManager.getUserLoggedId();

        // Looks up one conversation by both the user id and conversationId. The notification
        // toggles and updateLastMessageRead stop quietly when this returns null.
        return MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivateConversationById(userLoggedId, conversationId);
    }



    // GET: LOGGED USER - PRIVATE - POSTS
    public MyLC_User_Private_Posts getUserLoggedPrivatePosts()
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:getUserLoggedPrivatePosts");

        // Returns the posts collection stored apart from the private record.
        String userLoggedId = MyLiveChat.dataManager.getUserLoggedId();

        return MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivatePostsById(userLoggedId);
    }



    // GET: LOGGED USER - PRIVATE - POST
    public MyLC_User_Private_Post getUserLoggedPrivatePost(String postId)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:getUserLoggedPrivatePost");

        String userLoggedId = MyLiveChat.dataManager.getUserLoggedId();

        // Looks up one post. The post action methods use a null result to decide whether to create
        // the post record first.
        return MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivatePostById(userLoggedId, postId);
    }



    // UPDATE: USER_PUBLIC DETAILS
    public void updateUserPublicDetails(final MyLC_User_Public_Details details, String imagePath, String thumbnailPath, CompletionListener completion)
    {
        // Chooses between uploading images first and going straight to the text update. Both paths
        // end in the two-argument updateUserPublicDetails, so merging and saving happen in one
        // place.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:updateUserPublicDetails");

        // SE I PERCORSI NON SONO VUOTI: faccio upload immagini
        if (!MyLC_Utils.isStringEmptyOrNull(imagePath) && !MyLC_Utils.isStringEmptyOrNull(thumbnailPath))
        {
            // Reached only when both imagePath and thumbnailPath are non-empty. With only one of
            // them given, the else branch runs and neither image is uploaded.
            String userLoggedId = MyLiveChat.dataManager.getUserLoggedId();
            // The server media id and the two storage paths, for the full image and the thumbnail,
            // are all computed by mediaManager from the user id alone.
            String pathOnServer = MyLiveChat.dataManager.mediaManager.getUser_MediaId(userLoggedId);
            String pathOnAmazonReal      = MyLiveChat.dataManager.mediaManager.getUser_MediaPath_Image(userLoggedId);
            String pathOnAmazonThumbnail = MyLiveChat.dataManager.mediaManager.getUser_MediaPath_Thumbnail(userLoggedId);

            // The upload completes through these callbacks. The text update and the caller's
            // completion run only from inside them, never directly in this branch.
            MyLiveChat.dataManager.uploadSaveNewMedia(pathOnServer, "IMAGE", imagePath, thumbnailPath, pathOnAmazonReal, pathOnAmazonThumbnail, new CompletionListenerWithDataAndError<String[], MyLC_Error>()
            {
                @Override
                public void onDone(String[] data)
                {
                    // Upload results are used only when at least two entries come back: index 0
                    // becomes image_url and index 1 becomes thumbnail_url. With fewer entries, the
                    // details keep their incoming URLs and the update still goes ahead.
                    if (data != null && data.length > 1)
                    {
                        details.image_url     = data[0];
                        details.thumbnail_url = data[1];
                    }

                    // The same details object, now possibly carrying the uploaded URLs, goes into
                    // the merge step.
                    updateUserPublicDetails(details, completion);
                }

                @Override
                public void onDoneWithError(String[] data, MyLC_Error error)
                {
                    // On upload failure the text update is skipped entirely, and only the error
                    // message reaches the caller.
                    if (completion != null)
                        completion.onDoneWithError(error.message);
                }
            });
        }

        // ALTRIMENTI: faccio upload solo dati testuali
        else
        {
            updateUserPublicDetails(details, completion);
        }
    }



    // UPDATE: USER_PUBLIC DETAILS
    public void updateUserPublicDetails(final MyLC_User_Public_Details details, final CompletionListener completion)
    {
        // Merges the incoming details onto the stored ones field by field, saves the result
        // locally, asks the server to update, and marks the user online.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:updateUserPublicDetails");

        // DETAILS - SALVO
        MyLC_User_Public_Details detailsSaved = getUserLoggedPublicDetails();

        // Only non-empty incoming fields overwrite stored ones, so a blank value can never clear a
        // field. Example: incoming firstname 'Ana' with lastname '' replaces the stored firstname
        // with 'Ana' and leaves the stored lastname as it was.
        if (!MyLC_Utils.isStringEmptyOrNull(details.firstname))
            detailsSaved.firstname = details.firstname;

        if (!MyLC_Utils.isStringEmptyOrNull(details.lastname))
            detailsSaved.lastname = details.lastname;

        if (!MyLC_Utils.isStringEmptyOrNull(details.nickname))
            detailsSaved.nickname = details.nickname;

        if (!MyLC_Utils.isStringEmptyOrNull(details.email))
            detailsSaved.email = details.email;

            // DETAILS DATA
        if (!MyLC_Utils.isStringEmptyOrNull(details.details))
            detailsSaved.details = details.details;

        if (!MyLC_Utils.isStringEmptyOrNull(details.specialization))
            detailsSaved.specialization = details.specialization;

        if (!MyLC_Utils.isStringEmptyOrNull(details.affiliation))
            detailsSaved.affiliation = details.affiliation;

        if (!MyLC_Utils.isStringEmptyOrNull(details.city))
            detailsSaved.city = details.city;

            // DETAILS AVATAR
        if (!MyLC_Utils.isStringEmptyOrNull(details.image_url))
            detailsSaved.image_url = details.image_url;

        if (!MyLC_Utils.isStringEmptyOrNull(details.thumbnail_url))
            detailsSaved.thumbnail_url = details.thumbnail_url;


        // These defaults go into detailsSaved, whose values are saved below.
        if (MyLC_Utils.isStringEmptyOrNull(detailsSaved.email))
            detailsSaved.email = MyLiveChat.loginManager.getUserLoggedEmail();

        // userId is filled from loginManager only when the stored record lacks one; the incoming
        // details' userId is never copied. After this the merged record is saved, and only then is
        // the server called. That server call takes just the completion, not the merged details.
        if (MyLC_Utils.isStringEmptyOrNull(detailsSaved.userId))
            detailsSaved.userId = MyLiveChat.loginManager.getUserLoggedId();

        // SALVO
        saveUserPublicDetails(detailsSaved);

        // AGGIORNO SERVER
        MyLiveChat.networkManager.usersNetworkManager.updateMyUserPublicDetailsWithCompletion(completion);

        // ONLINE
        setOnlineNow();
    }



    // UPDATE - USER PUBLIC - STATUS
    public void updateUserPublicStatus(final MyLC_User_Public_Status status, CompletionListener completion)
    {
        // Refreshes online presence, then calls the completion's onDone directly when one is
        // given.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:updateUserPublicStatus");

        // ONLINE
        setOnlineNow();

        if (completion != null)
            completion.onDone();
    }



    // UPDATE - USER PRIVATE - CONVERSATION
    public void updateUserPrivateConversation(final MyLC_User_Private_Conversation conversation, CompletionListener completion)
    {
        // Saves the conversation locally, then hands it to the server call together with the
        // caller's completion. setOnlineNow runs as soon as that call returns, independent of the
        // completion.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:updateUserPrivateConversation");

        // SALVO
        saveUserPrivateConversation(conversation);

        // AGGIORNO SERVER
        MyLiveChat.networkManager.usersNetworkManager.updateMyUserPrivateConversation(conversation, completion);

        // ONLINE
        setOnlineNow();
    }



    // UPDATE - USER PRIVATE - POST
    public void updateUserPrivatePost(final MyLC_User_Private_Post post, CompletionListener completion)
    {
        // Same save, server, online order as for conversations. The post action methods call this,
        // twice in a row for a post that has no stored record yet.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:updateUserPrivatePost");

        // SALVO
        saveUserPrivatePost(post);

        // AGGIORNO SERVER
        MyLiveChat.networkManager.usersNetworkManager.updateMyUserPrivatePost(post, completion);

        // ONLINE
        setOnlineNow();
    }



    // UPDATE - USER PRIVATE - DETAILS
    public void updateUserPrivateDetails(final MyLC_User_Private_Details details, CompletionListener completion)
    {
        // The caller's language and push_token are overwritten on the passed object before saving.
        // Any values the caller set for these two fields therefore never reach the database or the
        // server.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:updateUserPrivateDetails");

        details.language   = MyLC_Utils.getDefaultLanguage();   // settiamo SEMPRE la lingua di default
        // push_token is stored as empty on every update made through this method.
        details.push_token = "";

        // SALVO
        saveUserPrivateDetails(details);

        // AGGIORNO SERVER
        MyLiveChat.networkManager.usersNetworkManager.updateMyUserPrivateDetailsWithCompletion(completion);

        // ONLINE
        setOnlineNow();
    }



    // SAVE: USER PUBLIC - DETAILS
    public void saveUserPublicDetails(MyLC_User_Public_Details details)
    {
        // Writes the details for the logged user, then passes the same details to
        // usersPublicManager.checkMedia, so the media check sees the values just saved.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:saveUserPublicDetails");

        String userId   = MyLiveChat.dataManager.getUserLoggedId();

        // SAVE - UPDATE
        MyLiveChat.dbManager.usersPublicDBManager.insertUpdateUserPublicDetails(details, userId);

        // CONTROLLO MEDIA DETAILS
        MyLiveChat.dataManager.usersPublicManager.checkMedia(details, userId);
    }



    // SAVE: USER PUBLIC - STATUS
    public void saveUserPublicStatus(MyLC_User_Public_Status status)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:saveUserPublicStatus");

        // Writes only the status part of the public record. Like the other save methods, this is
        // local only: no server call or online refresh happens here.
        String userId   = MyLiveChat.dataManager.getUserLoggedId();

        // SAVE - UPDATE
        MyLiveChat.dbManager.usersPublicDBManager.insertUpdateUserPublicStatus(status, userId);
    }



    // SAVE: USER PUBLIC - COUNTERS
    public void saveUserPublicCounters(MyLC_User_Public_Counters counters)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:saveUserPublicCounters");

        // Local only, like the other save methods.
        String userId   = MyLiveChat.dataManager.getUserLoggedId();

        // SAVE - UPDATE
        MyLiveChat.dbManager.usersPublicDBManager.insertUpdateUserPublicCounters(counters, userId);
    }



    // SAVE: USER PRIVATE - CONVERSATIONS
    public void saveUserPrivateConversations(MyLC_User_Private_Conversations conversations)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:saveUserPrivateConversations");

        String userId = MyLiveChat.dataManager.getUserLoggedId();

        // The collection is passed as an object here, while initialize passes its dictionary form
        // to the same-named method.
        MyLiveChat.dbManager.usersPrivateDBManager.insertUpdateUserPrivateConversations(userId, conversations);
    }



    // SAVE: USER PRIVATE - CONVERSATION
    public void saveUserPrivateConversation(MyLC_User_Private_Conversation conversation)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:saveUserPrivateConversation");

        String userId = MyLiveChat.dataManager.getUserLoggedId();

        // Stores one conversation for the logged user. updateUserPrivateConversation and the
        // notification toggles reach storage through this.
        MyLiveChat.dbManager.usersPrivateDBManager.insertUpdateUserPrivateConversation(userId, conversation);
    }



    // SAVE: USER PRIVATE - POSTS
    public void saveUserPrivatePosts(MyLC_User_Private_Posts posts)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:saveUserPrivatePosts");

        String userId = MyLiveChat.dataManager.getUserLoggedId();

        // Passed as an object, unlike the dictionary form used in initialize.
        MyLiveChat.dbManager.usersPrivateDBManager.insertUpdateUserPrivatePosts(userId, posts);
    }



    // SAVE: USER PRIVATE - POST
    public void saveUserPrivatePost(MyLC_User_Private_Post post)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:saveUserPrivatePost");

        String userId = MyLiveChat.dataManager.getUserLoggedId();

        // Stores a single post for the logged user. The post action methods reach this through
        // updateUserPrivatePost.
        MyLiveChat.dbManager.usersPrivateDBManager.insertUpdateUserPrivatePost(userId, post);
    }



    // SAVE: USER PRIVATE - COUNTERS
    public void saveUserPrivateCounters(MyLC_User_Private_Counters counters)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:saveUserPrivateCounters");

        String userId = MyLiveChat.dataManager.getUserLoggedId();

        // Counters are converted to their database dictionary form before storing, as the private
        // details are below.
        MyLiveChat.dbManager.usersPrivateDBManager.insertUpdateUserPrivateCounters(userId, counters.getDictionary("DATA_FOR_DATABASE"));
    }



    // SAVE: USER PRIVATE - DETAILS
    public void saveUserPrivateDetails(MyLC_User_Private_Details details)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:saveUserPrivateDetails");

        String userId = MyLiveChat.dataManager.getUserLoggedId();

        MyLiveChat.dbManager.usersPrivateDBManager.insertUpdateUserPrivateDetails(userId, details.getDictionary("DATA_FOR_DATABASE"));
    }



    // ONLINE
    public void setOnlineNow()
    {
        // Wraps usersNetworkManager.setOnline. The update methods call it after each change, so
        // activity refreshes the user's online presence.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:setOnlineNow");

        MyLiveChat.networkManager.usersNetworkManager.setOnline();
    }



    // NOTIFICATIONS OFF - CONVERSATION
    public void disableNotificationForConversation(String conversationId)
    {
        // Turns notifications off for one stored conversation. It sets the notification status,
        // stores the conversation, sends it to the server, then asks conversationsManager to stop
        // push for that conversation.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:disableNotificationForConversation");

        // DISABILITO
        MyLC_User_Private_Conversation conversation = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivateConversation(conversationId);
        // An unknown conversation id ends the method silently, so no push change is made either.
        if (conversation == null)
            return;

        // updateUserPrivateConversation below saves locally again and sends the change with no
        // completion, so the caller gets no success or error signal.
        conversation.status_notifications = "DISABLED";

        // SAVE
        saveUserPrivateConversation(conversation);

        // UPDATE NETWORK
        updateUserPrivateConversation(conversation, null);

        // SUB/UNSUB
        MyLiveChat.dataManager.conversationsManager.disablePushForConversation(conversationId);
    }



    // NOTIFICATIONS ON - CONVERSATION
    public void enableNotificationForConversation(String conversationId)
    {
        // Mirror of disableNotificationForConversation: the status becomes ENABLED and push is
        // turned back on through conversationsManager.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:enableNotificationForConversation");

        // ABILITO
        MyLC_User_Private_Conversation conversation = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivateConversation(conversationId);

        // For a missing conversation nothing is stored and push is left as it was.
        if (conversation == null)
            return;

        conversation.status_notifications = "ENABLED";

        // SAVE
        saveUserPrivateConversation(conversation);

        // UPDATE NETWORK
        updateUserPrivateConversation(conversation, null);

        // SUB/UNSUB
        MyLiveChat.dataManager.conversationsManager.enablePushForConversation(conversationId);
    }



    // UPDATE LAST MESSAGE READ
    public void updateLastMessageRead(MyLC_Message message)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:updateLastMessageRead");

        // Marks a message as the last one read in its conversation, but only moves the mark
        // forward in time.
        String lastMessageReadId = message.details.messageId;

        // PRENDO LA CONVERSATION
        MyLC_User_Private_Conversation newConversation = getUserLoggedPrivateConversation(message.details.conversationId);

        // If no conversation is stored for the message's conversationId, there is nothing to
        // update.
        if (newConversation == null)
            return;

        // EVITO SE LAST MESSAGE READ PIU' RECENTE
        if (newConversation.last_message_read_timestamp > message.details.timestamp_creation)
            return;

        // Reached only when the stored read timestamp is not greater than the message's creation
        // time. Example: a stored 1000 with a message at 900 returns above. A message at 1000 or
        // 1200 passes and overwrites both id and timestamp, so an equal timestamp still replaces
        // the id.
        newConversation.last_message_readId    = lastMessageReadId;
        newConversation.last_message_read_timestamp = message.details.timestamp_creation;

        // ESEGUO UPDATE E BASTA
        updateUserPrivateConversation(newConversation, null);
    }



    // SET LIKE TO POST
    public void setLikeToPost(String postId, CompletionListener completion)
    {
        // Applies a like for the logged user on a post, creating the user's record for that post
        // first when none is stored.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:setLikeToPost");

        MyLC_User_Private_Post currentPost = getUserLoggedPrivatePost(postId);

        // CREO NUOVA POST
        if (currentPost == null)
        {
            // CREO NUOVA POST E LA SALVO
            final MyLC_User_Private_Post newPost = new MyLC_User_Private_Post();
            // The new record carries only the postId. It is sent once through
            // updateUserPrivatePost in that bare form, and the like is applied only after that
            // first update reports success.
            newPost.postId = postId;

            updateUserPrivatePost(newPost, new CompletionListener()
            {
                // newPost is final so this callback can change and resend the same object. The
                // caller's completion goes to the second update, so it fires only after the second
                // round.
                @Override
                public void onDone()
                {
                    // POST ESISTE ORA AGGIUNGO LIKE
                    newPost.setLike();

                    // SALVO E AGGIORNO
                    updateUserPrivatePost(newPost, completion);
                }

                @Override
                public void onDoneWithError(String error)
                {
                    // A failure in the first round is passed on unchanged, and the like is never
                    // applied.
                    if (completion != null)
                        completion.onDoneWithError(error);
                }
            });
        }
        else
        {
            // AGGIORNO
            currentPost.setLike();

            // AGGIORNO
            updateUserPrivatePost(currentPost, completion);
        }
    }



    // SET UNLIKE TO POST
    public void setUnlikeToPost(String postId, CompletionListener completion)
    {
        // Same create-then-apply flow as setLikeToPost, with setUnlike instead. Unliking a post
        // with no stored record still creates one.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:setUnlikeToPost");

        MyLC_User_Private_Post currentPost = getUserLoggedPrivatePost(postId);

        // CREO NUOVA POST
        if (currentPost == null)
        {
            // CREO NUOVA POST E LA SALVO
            final MyLC_User_Private_Post newPost = new MyLC_User_Private_Post();
            newPost.postId = postId;

            updateUserPrivatePost(newPost, new CompletionListener()
            {
                @Override
                public void onDone()
                {
                    // POST ESISTE ORA TOLGO LIKE
                    newPost.setUnlike();

                    // SALVO E AGGIORNO
                    updateUserPrivatePost(newPost, completion);
                }

                @Override
                public void onDoneWithError(String error)
                {
                    if (completion != null)
                        completion.onDoneWithError(error);
                }
            });
        }
        else
        {
            // AGGIORNO
            currentPost.setUnlike();

            // AGGIORNO
            updateUserPrivatePost(currentPost, completion);
        }
    }



    // SET VISUALIZED TO POST
    public void setVisualizedPost(String postId, CompletionListener completion)
    {
        // Marks a post as opened. A new record takes two updates, as in setLikeToPost; an existing
        // one stops early when it is already opened.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:setVisualizedPost");

        MyLC_User_Private_Post currentPost = getUserLoggedPrivatePost(postId);

        // CREO NUOVA POST
        if (currentPost == null)
        {
            // CREO NUOVA POST E LA SALVO
            final MyLC_User_Private_Post newPost = new MyLC_User_Private_Post();
            newPost.postId = postId;

            updateUserPrivatePost(newPost, new CompletionListener()
            {
                @Override
                public void onDone()
                {
                    // POST ESISTE ORA SEGNO COME APERTA
                    newPost.setOpened();

                    // SALVO E AGGIORNO
                    updateUserPrivatePost(newPost, completion);
                }

                @Override
                public void onDoneWithError(String error)
                {
                    if (completion != null)
                        completion.onDoneWithError(error);
                }
            });
        }
        else
        {
            // OK GIA' ESEGUITO
            if (currentPost.isOpened())
            {
                // Already opened: the caller gets onDone at once, and no save, server call or
                // online refresh happens.
                if (completion != null)
                    completion.onDone();
                return;
            }

            // AGGIORNO
            currentPost.setOpened();

            // AGGIORNO
            updateUserPrivatePost(currentPost, completion);
        }
    }



    // SET PREVIEW VISUALIZED TO POST
    public void setPreviewVisualizedPost(String postId, CompletionListener completion)
    {
        // Same flow as setVisualizedPost, using the preview-opened flag instead of the opened
        // flag.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:setPreviewVisualizedPost");

        MyLC_User_Private_Post currentPost = getUserLoggedPrivatePost(postId);

        // CREO NUOVA POST
        if (currentPost == null)
        {
            // CREO NUOVA POST E LA SALVO
            final MyLC_User_Private_Post newPost = new MyLC_User_Private_Post();
            newPost.postId = postId;

            updateUserPrivatePost(newPost, new CompletionListener()
            {
                @Override
                public void onDone()
                {
                    // POST ESISTE ORA SEGNO PREVIEW COME APERTA
                    newPost.setPreviewOpened();

                    // SALVO E AGGIORNO
                    updateUserPrivatePost(newPost, completion);
                }

                @Override
                public void onDoneWithError(String error)
                {
                    if (completion != null)
                        completion.onDoneWithError(error);
                }
            });
        }
        else
        {
            // OK GIA' ESEGUITO
            if (currentPost.isPreviewOpened())
            {
                // Already marked: success is reported without touching storage or the server.
                if (completion != null)
                    completion.onDone();
                return;
            }

            // AGGIORNO
            currentPost.setPreviewOpened();

            // AGGIORNO
            updateUserPrivatePost(currentPost, completion);
        }
    }



    // SET FAVORITE TO POST
    public void setFavoriteToPost(String postId, CompletionListener completion)
    {
        // Sets the favorite status on the post, with the same two-step creation when no record
        // exists. Unlike the view methods, there is no early exit when the post is already
        // favorite, so each call saves and updates again.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:setFavoriteToPost");

        MyLC_User_Private_Post currentPost = getUserLoggedPrivatePost(postId);

        // CREO NUOVA POST
        if (currentPost == null)
        {
            // CREO NUOVA POST E LA SALVO
            final MyLC_User_Private_Post newPost = new MyLC_User_Private_Post();
            newPost.postId = postId;

            updateUserPrivatePost(newPost, new CompletionListener()
            {
                @Override
                public void onDone()
                {
                    // POST ESISTE ORA AGGIUNGO FAVORITE
                    newPost.setStatusFavorite();

                    // SALVO E AGGIORNO
                    updateUserPrivatePost(newPost, completion);
                }

                @Override
                public void onDoneWithError(String error)
                {
                    if (completion != null)
                        completion.onDoneWithError(error);
                }
            });
        }
        else
        {
            // AGGIORNO
            currentPost.setStatusFavorite();

            // AGGIORNO
            updateUserPrivatePost(currentPost, completion);
        }
    }



    // SET UNFAVORITE TO POST
    public void setUnfavoriteToPost(String postId, CompletionListener completion)
    {
        // A favorite is cleared by setting status none. With no stored record, one is still
        // created and then set to none.
        MyLC_Utils.logCurrentMethod("MyLC_User_Logged_Manager:setUnfavoriteToPost");

        MyLC_User_Private_Post currentPost = getUserLoggedPrivatePost(postId);

        // CREO NUOVA POST
        if (currentPost == null)
        {
            // CREO NUOVA POST E LA SALVO
            final MyLC_User_Private_Post newPost = new MyLC_User_Private_Post();
            newPost.postId = postId;

            updateUserPrivatePost(newPost, new CompletionListener()
            {
                @Override
                public void onDone()
                {
                    // POST ESISTE ORA TOLGO FAVORITE
                    newPost.setStatusNone();

                    // SALVO E AGGIORNO
                    updateUserPrivatePost(newPost, completion);
                }

                @Override
                public void onDoneWithError(String error)
                {
                    if (completion != null)
                        completion.onDoneWithError(error);
                }
            });
        }
        else
        {
            // AGGIORNO
            currentPost.setStatusNone();

            // AGGIORNO
            updateUserPrivatePost(currentPost, completion);
        }
    }



    //CONTROLLO SE L'USER è ADMIN
    public boolean isAdmin()
    {
        // 1. PRENDO EMAILS DI ADMIN
        MyLC_Constant constant = MyLiveChat.dataManager.constantsManager.getConstant("ADMIN_EMAILS");
        // The ADMIN_EMAILS constant holds a comma-separated list. A missing constant or an empty
        // value means nobody is admin.
        if (constant != null && !MyLC_Utils.isStringEmptyOrNull(constant.details.value))
        {
            // 2. SE ESISTONO, CONTROLLO
            String[] emails               = constant.details.value.split(",");
            // The login email is fetched once and compared with each entry using exact,
            // case-sensitive equals and no trimming. Example: the value 'A, B' splits into 'A' and
            // ' B', so a login email 'B' does not match the second entry.
            String loginEmail = MyLiveChat.loginManager.getUserLoggedEmail();
            for (int i=0; i<emails.length; i++)
            {
                String email = emails[i];

                // Empty entries, as from 'A,,B', are skipped. The first match returns true.
                if (!MyLC_Utils.isStringEmptyOrNull(email) && email.equals(loginEmail))
                    return true;
            }
        }

        // Reached when no entry matched or the list is absent.
        return false;
    }



    //CONTROLLO SE L'USER è SPONSOR
    public boolean isSponsor()
    {
        // 1. PRENDO EMAILS DI SPONSOR
        MyLC_Constant constant = MyLiveChat.dataManager.constantsManager.getConstant("SPONSOR_EMAILS");
        // Same check as isAdmin, against the SPONSOR_EMAILS constant. The two lists are read
        // independently, so one email can be in both.
        if (constant != null && !MyLC_Utils.isStringEmptyOrNull(constant.details.value))
        {
            // 2. SE ESISTONO, CONTROLLO
            String[] emails                = constant.details.value.split(",");
            String loginEmail = MyLiveChat.loginManager.getUserLoggedEmail();
            for (int i=0; i<emails.length; i++)
            {
                String email = emails[i];

                // Same exact, untrimmed comparison as in isAdmin.
                if (!MyLC_Utils.isStringEmptyOrNull(email) && email.equals(loginEmail))
                    return true;
            }
        }

        return false;
    }
}
