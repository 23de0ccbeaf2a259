/*
 * Holds a conversation's descriptive record as exchanged with the server: identifiers, type, admin
 * settings, name, image and thumbnail URLs, timestamps and availability. setFromDictionary and
 * setFromJson overwrite the fields from a server map or JSON text. getDictionary and getJson build
 * the reverse map, where the purpose string decides whether the timestamps are copied from the
 * fields or taken from MyLC_Utils.getServerTimestamp(). getImage and getThumbnail look up the
 * conversation's media through MyLiveChat.dataManager.mediaManager and answer at once when the
 * file is already valid. Otherwise they download it, post a NotificationConversationDetailsUpdated
 * event and then call back.
 */
package com.meldazo.mylivechat.data.elements.conversations;

import android.util.Log;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationConversationDetailsUpdated;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyLC_Conversation_Details {

    /* SERVER */
    public static final String SERVER_KEY_CONV_DETAILS_ID = "conversationId";
    public static final String SERVER_KEY_CONV_DETAILS_TYPE = "conversation_type";
    public static final String SERVER_KEY_CONV_DETAILS_CREATOR_ID = "creatorId";
    public static final String SERVER_KEY_CONV_DETAILS_POST_ID = "postId";
    public static final String SERVER_KEY_CONV_DETAILS_WITH_ADMIN = "with_admin";
    public static final String SERVER_KEY_CONV_DETAILS_ADMIN_ID = "adminId";
    public static final String SERVER_KEY_CONV_DETAILS_NAME = "name";
    public static final String SERVER_KEY_CONV_DETAILS_STREAMING_ID = "streamingId";
    public static final String SERVER_KEY_CONV_DETAILS_IMAGE_URL = "image_url";
    public static final String SERVER_KEY_CONV_DETAILS_THUMBNAIL_URL = "thumbnail_url";
    public static final String SERVER_KEY_CONV_DETAILS_TIMESTAMP_CREATION = "timestamp_creation";
    public static final String SERVER_KEY_CONV_DETAILS_TIMESTAMP_UPDATE = "timestamp_update";
    public static final String SERVER_KEY_CONV_DETAILS_AVAILABILITY_STATUS = "availability_status";


    /**
     * Each field carries the value of the server key with the same name. reset sets every string
     * to "" rather than null, so getDictionary's null checks only skip a field when a caller or a
     * MyLC_Utils getter has stored null.
     */
    public String conversationId;
    public String conversation_type;
    public String creatorId;
    public String postId;
    public String with_admin;
    public String adminId;
    public String name;
    public String streamingId;
    public String image_url;

    public String thumbnail_url;
    public long timestamp_creation;
    public long timestamp_update;
    public String availability_status;

    public MyLC_Conversation_Details() {
        reset();
    }

    /**
     * with_admin starts as "ENABLED", but setFromDictionary replaces it with whatever getMapString
     * returns for with_admin. That default therefore lasts only until the first parse.
     */
    private void reset() {
        conversationId = "";
        conversation_type = "";
        creatorId = "";
        postId = "";
        with_admin = "ENABLED";
        adminId = "";
        name = "";
        streamingId = "";
        image_url = "";
        thumbnail_url = "";
        timestamp_creation = 0;
        timestamp_update = 0;
        availability_status = "";
    }


    public void setFromDictionary(Map<String, Object> dict) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_Details:setFromDictionary:");

        // Clearing first means a key missing from dict cannot keep a value from an earlier parse.
        // The cleared values are then passed as the fallback argument to the _NotEmpty and Not0
        // getters.
        reset();

        conversationId = MyLC_Utils.getMapString_NotEmpty(dict, SERVER_KEY_CONV_DETAILS_ID, conversationId);
        // Unlike the id fields and timestamps, type, with_admin, adminId, name, the URLs and
        // availability_status are read with plain getMapString, which takes no fallback argument.
        conversation_type = MyLC_Utils.getMapString(dict, SERVER_KEY_CONV_DETAILS_TYPE);
        creatorId = MyLC_Utils.getMapString_NotEmpty(dict, SERVER_KEY_CONV_DETAILS_CREATOR_ID, creatorId);
        postId = MyLC_Utils.getMapString_NotEmpty(dict, SERVER_KEY_CONV_DETAILS_POST_ID, postId);
        streamingId = MyLC_Utils.getMapString_NotEmpty(dict, SERVER_KEY_CONV_DETAILS_STREAMING_ID, streamingId);
        with_admin = MyLC_Utils.getMapString(dict, SERVER_KEY_CONV_DETAILS_WITH_ADMIN);
        adminId = MyLC_Utils.getMapString(dict, SERVER_KEY_CONV_DETAILS_ADMIN_ID);
        name = MyLC_Utils.getMapString(dict, SERVER_KEY_CONV_DETAILS_NAME);
        image_url = MyLC_Utils.getMapString(dict, SERVER_KEY_CONV_DETAILS_IMAGE_URL);

        thumbnail_url = MyLC_Utils.getMapString(dict, SERVER_KEY_CONV_DETAILS_THUMBNAIL_URL);
        timestamp_creation = MyLC_Utils.getMapNumberNot0(dict, SERVER_KEY_CONV_DETAILS_TIMESTAMP_CREATION, timestamp_creation);
        timestamp_update = MyLC_Utils.getMapNumberNot0(dict, SERVER_KEY_CONV_DETAILS_TIMESTAMP_UPDATE, timestamp_update);
        availability_status = MyLC_Utils.getMapString(dict, SERVER_KEY_CONV_DETAILS_AVAILABILITY_STATUS);
    }

    /**
     * purpose must be non-null, because equals is called on it for the timestamp entries below.
     * String fields are added only when non-null, while both timestamps are always added.
     */
    public Map<String, Object> getDictionary(String purpose) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_Details:getDictionary:");
        Map<String, Object> dataMap = new HashMap<String, Object>();

        if (conversationId != null)
            dataMap.put(SERVER_KEY_CONV_DETAILS_ID, conversationId);
        if (conversation_type != null)
            dataMap.put(SERVER_KEY_CONV_DETAILS_TYPE, conversation_type);
        if (creatorId != null)
            dataMap.put(SERVER_KEY_CONV_DETAILS_CREATOR_ID, creatorId);
        if (postId != null)
            dataMap.put(SERVER_KEY_CONV_DETAILS_POST_ID, postId);
        if (streamingId != null)
            dataMap.put(SERVER_KEY_CONV_DETAILS_STREAMING_ID, streamingId);
        if (with_admin != null)
            dataMap.put(SERVER_KEY_CONV_DETAILS_WITH_ADMIN, with_admin);
        if (adminId != null)
            dataMap.put(SERVER_KEY_CONV_DETAILS_ADMIN_ID, adminId);
        if (name != null)
            dataMap.put(SERVER_KEY_CONV_DETAILS_NAME, name);
        if (image_url != null)
            dataMap.put(SERVER_KEY_CONV_DETAILS_IMAGE_URL, image_url);
        if (thumbnail_url != null)
            dataMap.put(SERVER_KEY_CONV_DETAILS_THUMBNAIL_URL, thumbnail_url);

        // Only "DATA_FOR_SERVER_CREATION" restamps the creation time. For example,
        // "DATA_FOR_SERVER_UPDATE" keeps timestamp_creation from the field.
        if (purpose.equals("DATA_FOR_SERVER_CREATION"))
            dataMap.put(SERVER_KEY_CONV_DETAILS_TIMESTAMP_CREATION, MyLC_Utils.getServerTimestamp());
        else
            dataMap.put(SERVER_KEY_CONV_DETAILS_TIMESTAMP_CREATION, timestamp_creation);

        // Creation and update both restamp timestamp_update. Any other purpose string copies both
        // timestamps from the fields unchanged.
        if (purpose.equals("DATA_FOR_SERVER_CREATION") || purpose.equals("DATA_FOR_SERVER_UPDATE"))
            dataMap.put(SERVER_KEY_CONV_DETAILS_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
        else
            dataMap.put(SERVER_KEY_CONV_DETAILS_TIMESTAMP_UPDATE, timestamp_update);

        if (availability_status != null)
            dataMap.put(SERVER_KEY_CONV_DETAILS_AVAILABILITY_STATUS, availability_status);

        return dataMap;
    }

    /**
     * If the text is not valid JSON, the JSONObject constructor throws before setFromDictionary
     * runs, so the fields keep their previous values and only an error is logged.
     */
    public void setFromJson(String json) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_Details:setFromJson:");
        try {
            JSONObject jsonObj = new JSONObject(json);
            Map<String, Object> dataMap = MyLC_Utils.jsonToMap(jsonObj);
            setFromDictionary(dataMap);
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + json + "\"");
        }
    }

    /**
     * Returns "" instead of throwing when a JSONObject cannot be built from the map, so callers
     * must treat an empty string as failure.
     */
    public String getJson(String purpose) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_Details:getJson:");
        Map<String, Object> dataMap = getDictionary(purpose);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(dataMap);
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + dataMap.toString() + "\"");
            return "";
        }
        return jsonObj.toString();
    }

    /**
     * Reports the conversation's full-size image through completion, which may be null. The error
     * paths pass null data with MyLC_Error(0).
     */
    public void getImage(CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_Details:getImage");
        // The id is copied into a final local so that the download callback posts the event for
        // the conversation originally asked about, even if conversationId is reassigned meanwhile.
        final String myConversationId = conversationId;

        String conv_mediaId = MyLiveChat.dataManager.mediaManager.getConversation_MediaId(myConversationId);

        String conv_mediaPath_img = MyLiveChat.dataManager.mediaManager.getConversation_MediaPath_Image(myConversationId);
        String conv_mediaPath_thumb = MyLiveChat.dataManager.mediaManager.getConversation_MediaPath_Thumbnail(myConversationId);

        // The temporary paths are attached before any check. So even on the early error returns
        // below, the media returned by getMedia has been given this conversation's image and
        // thumbnail paths.
        final MyLC_Media media = MyLiveChat.dataManager.mediaManager.getMedia(conv_mediaId);
        if (media != null) {
            media.data_path_temp = conv_mediaPath_img;
            media.thumbnail_data_path_temp = conv_mediaPath_thumb;
        }

        // An empty or null image_url counts as having no image, whether or not a media record
        // exists.
        if (MyLC_Utils.isStringEmptyOrNull(image_url)) {
            if (completion != null) completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        }

        if (media == null) {
            if (completion != null) completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        }

        // Data that is already valid completes synchronously and posts no event, so
        // NotificationConversationDetailsUpdated subscribers hear only about completed downloads.
        if (media.isDataValid()) {
            if (completion != null) completion.onDone(media);
            return;
        }

        MyLiveChat.dataManager.mediaManager.checkAndDownloadMediaOnlyData(media,
                new CompletionListener() {
                    @Override
                    public void onDone() {
                        // The event is posted before completion is called.
                        EventBus.getDefault().post(new NotificationConversationDetailsUpdated(myConversationId));
                        if (completion != null) completion.onDone(media);
                    }

                    @Override
                    public void onDoneWithError(String error) {
                        // The error text from the media manager is dropped; this path reports
                        // MyLC_Error(0).
                        if (completion != null) completion.onDoneWithError(null, new MyLC_Error(0));
                    }
                },
                null);

    }

    /**
     * Follows getImage step for step, but checks thumbnail_url and isThumbnailValid and downloads
     * only the thumbnail. It still resolves and attaches both temporary paths.
     */
    public void getThumbnail(CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_Details:getThumbnail");
        final String myConversationId = conversationId;

        String conv_mediaId = MyLiveChat.dataManager.mediaManager.getConversation_MediaId(myConversationId);

        String conv_mediaPath_img = MyLiveChat.dataManager.mediaManager.getConversation_MediaPath_Image(myConversationId);
        String conv_mediaPath_thumb = MyLiveChat.dataManager.mediaManager.getConversation_MediaPath_Thumbnail(myConversationId);

        final MyLC_Media media = MyLiveChat.dataManager.mediaManager.getMedia(conv_mediaId);
        if (media != null) {
            media.data_path_temp = conv_mediaPath_img;
            media.thumbnail_data_path_temp = conv_mediaPath_thumb;
        }

        if (MyLC_Utils.isStringEmptyOrNull(thumbnail_url)) {
            if (completion != null) completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        }

        if (media == null) {
            if (completion != null) completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        }

        if (media.isThumbnailValid()) {
            if (completion != null) completion.onDone(media);
            return;
        }

        MyLiveChat.dataManager.mediaManager.checkAndDownloadMediaOnlyThumbnail(media,
                new CompletionListener() {
                    @Override
                    public void onDone() {
                        EventBus.getDefault().post(new NotificationConversationDetailsUpdated(myConversationId));
                        if (completion != null) completion.onDone(media);
                    }

                    @Override
                    public void onDoneWithError(String error) {
                        if (completion != null) completion.onDoneWithError(null, new MyLC_Error(0));
                    }
                },
                null);

    }

    /**
     * True for any value other than exactly "DISABLED", including "", null and unknown strings.
     */
    public boolean isStatusAvailable() {
       return !"DISABLED".equals(availability_status);
    }
}
