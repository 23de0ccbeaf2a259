/*
 * Handles public user profiles, answering from the local database where it can and going to the
 * server through the users network manager either instead or as well. Saving profile details also
 * keeps the user's image media record in step, marking data or thumbnail as not valid when their
 * URLs change; status and counters are stored without touching media. Lookups hand their results
 * to an optional completion listener, and a cached answer can be delivered before the network
 * reply.
 */
package com.meldazo.mylivechat.managers;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public_Counters;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public_Details;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public_Status;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.ArrayList;
import java.util.List;

public class MyLC_Users_Public_Manager {

    /**
     * Returns the user from the db if present and then synchs it from the server,
     * otherwise asks the server for the user.
     */
    public	void						getUserPublic(String userId, final CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error> completion) {
        // A null completion is allowed on every path. On a cache hit the stored user is delivered
        // first and a synch is started afterwards; the synched data does not reach this
        // completion, since synchUser takes no listener.
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_Manager:getUserPublic");
        final MyLC_User_Public userPublic = MyLiveChat.dbManager.usersPublicDBManager.getUserPublicById(userId);
        if (userPublic != null) {
            if (completion != null)
                completion.onDone(userPublic);
            synchUserPublic(userId);
        } else {
            MyLiveChat.networkManager.usersNetworkManager.checkUser(userId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
                @Override
                public void onDone(MyLC_User_Public mlcup) {
                    if (completion != null)
                        completion.onDone(mlcup);
                }
                @Override
                public void onDoneWithError(MyLC_User_Public mlcup, MyLC_Error data) {
                    // On failure the listener receives null data along with the error, whatever
                    // user object the network passed in.
                    if (completion != null)
                        completion.onDoneWithError(null, data);
                }
            });
        }
    }

    public	void						synchUserPublic(String userId) {
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_Manager:synchUserPublic");
        MyLiveChat.networkManager.usersNetworkManager.synchUser(userId);
    }

    public	void						saveUserPublicDetails(MyLC_User_Public_Details userPublicDetails, String userId) {
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_Manager:saveUserPublicDetails");
        MyLiveChat.dbManager.usersPublicDBManager.insertUpdateUserPublicDetails(userPublicDetails, userId);
        // checkMedia uses the details passed in, keyed by userId, and does not read them back from
        // the database.
        checkMedia(userPublicDetails, userId);
    }

    /**
     * Follows the same rules as the section manager's media check, but is keyed by user id through
     * getUser_MediaId. A changed image or thumbnail URL marks that part not valid before the new
     * URLs and timestamp are copied in, and a missing record is created as IMAGE with both parts
     * not valid.
     */
    public	void						checkMedia(MyLC_User_Public_Details userPublicDetails, String userId) {
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_Manager:checkMedia");
        String mediaId = MyLiveChat.dataManager.mediaManager.getUser_MediaId(userId);
        MyLC_Media media = MyLiveChat.dbManager.mediaDBManager.getMediaById(mediaId);
        if (media != null) {
            // The comparisons come before the overwrite below; swapping the order would hide every
            // change.
            if (!media.data_url.equals(userPublicDetails.image_url))
                media.setDataNotValid();
            if (!media.thumbnail_url.equals(userPublicDetails.thumbnail_url))
                media.setThumbnailNotValid();
            media.thumbnail_url = userPublicDetails.thumbnail_url;
            media.data_url = userPublicDetails.image_url;
            media.timestamp_update = userPublicDetails.timestamp_update;
        } else {
            media = new MyLC_Media();
            media.mediaId = mediaId;
            media.media_type = "IMAGE";
            media.data_url = userPublicDetails.image_url;
            media.thumbnail_url = userPublicDetails.thumbnail_url;
            media.timestamp_update = userPublicDetails.timestamp_update;
            media.setDataNotValid();
            media.setThumbnailNotValid();
        }
        MyLiveChat.dbManager.mediaDBManager.insertUpdateMedia(media);
    }

    /**
     * Status and counters are plain database writes with no media check.
     */
    public	void						saveUserPublicStatus(MyLC_User_Public_Status userPublicStatus, String userId) {
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_Manager:saveUserPublicStatus");
        MyLiveChat.dbManager.usersPublicDBManager.insertUpdateUserPublicStatus(userPublicStatus, userId);
    }

    public	void						saveUserPublicCounters(MyLC_User_Public_Counters userPublicCounters, String userId) {
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_Manager:saveUserPublicCounters");
        MyLiveChat.dbManager.usersPublicDBManager.insertUpdateUserPublicCounters(userPublicCounters, userId);
    }

    public	void						getUsersWithKeyword(String keyword, final CompletionListenerWithDataAndError<List<String>,MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_Manager:getUsersWithKeyword");
        List<MyLC_User_Public> users = MyLiveChat.dbManager.usersPublicDBManager.getUserSearchWithKeyword(keyword);
        // A null or empty local result sends nothing here and leaves the answer to the network
        // call. Example: two cached matches yield a list of their two user ids in database order.
        if (users != null && users.size() > 0) {
            // IF WE HAVE USERS IN DB CALL COMPLETION WITH THESE INFO
            List<String> userIds = new ArrayList<>();
            for (int i=0; i<users.size(); i++) {
                userIds.add(users.get(i).details.userId);
            }
            // The same completion is later passed to the network call, so a caller can get this
            // local list first and then a second answer from the server side.
            if (completion != null)
                completion.onDone(userIds);
        }
        // IN ANY CASE GET DATA FROM SERVER
        MyLiveChat.networkManager.usersNetworkManager.getUsersWithKeyword(keyword, completion);
    }

    /**
     * Reads only the local database; no server request is made.
     */
    public	List<MyLC_User_Public>		getAllUsersOnDBExceptMyUser() {
        MyLC_Utils.logCurrentMethod("MyLC_Users_Public_Manager:getAllUsersOnDBExceptMyUser");
        return MyLiveChat.dbManager.usersPublicDBManager.getAllUsersOnDBExceptMyUser();
    }
}
