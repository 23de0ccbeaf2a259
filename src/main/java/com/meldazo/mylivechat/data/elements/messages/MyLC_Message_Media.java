/*
 * Holds the media attachment fields of a message (file type, URL, size, caption, thumbnail URL and
 * dimensions, and an update timestamp) and converts them to and from maps and JSON like the other
 * message parts. getData and getThumbnail look up the matching MyLC_Media through
 * MyLiveChat.dataManager.mediaManager and attach the local data and thumbnail paths to it. They
 * then either report it at once when it is already valid, or ask the media manager to download it.
 * After a successful download they post a NotificationMessageMediaUpdated on the default EventBus
 * before calling the completion. Both methods need the owning message's id and conversation id,
 * which this object does not store.
 */
package com.meldazo.mylivechat.data.elements.messages;

import android.util.Log;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationMessageMediaUpdated;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyLC_Message_Media {
    public static final String SERVER_KEY_MSG_MEDIA_DATA_TYPE = "file_type";
    public static final String SERVER_KEY_MSG_MEDIA_DATA_FILE_URL = "file_url";
    public static final String SERVER_KEY_MSG_MEDIA_DATA_FILE_SIZE = "file_size";
    public static final String SERVER_KEY_MSG_MEDIA_DATA_CAPTION = "caption";
    public static final String SERVER_KEY_MSG_MEDIA_DATA_THUMBNAIL_URL = "thumbnail_url";
    public static final String SERVER_KEY_MSG_MEDIA_DATA_THUMBNAIL_WIDTH = "thumbnail_width";
    public static final String SERVER_KEY_MSG_MEDIA_DATA_THUMBNAIL_HEIGHT = "thumbnail_height";
    public static final String SERVER_KEY_MSG_MEDIA_DATA_TIMESTAMP_UPDATE = "timestamp_update";

    /**
     * file_type also feeds the data path built in getData and getThumbnail; file_size is kept as a
     * string, not a number.
     */
    public String file_type;
    public String file_url;
    public String file_size;
    public String caption;

    public String thumbnail_url;
    /**
     * Width and height are primitives, so getDictionary always writes them, as 0 when unknown.
     */
    public long thumbnail_width;
    public long thumbnail_height;

    public long timestamp_update;


    public MyLC_Message_Media() {
        reset();
    }

    private void reset() {
        file_type  = "";
        file_url  = "";
        file_size  = "";
        caption  = "";
        thumbnail_url  = "";
        thumbnail_width  = 0;
        thumbnail_height  = 0;

        timestamp_update = 0;
    }


    // ******************************
    // ****    COMMON FUNCTIONS  ****
    // ******************************
    public void setFromDictionary(Map<String, Object> dictionary) {
        MyLC_Utils.logCurrentMethod("MyLC_Message_Media:setFromDictionary:");
        // Resetting first clears any field the dictionary omits. Only file_type and
        // timestamp_update pass their reset value as the helper's third argument.
        reset();

        file_type  = MyLC_Utils.getMapString_NotEmpty(dictionary, SERVER_KEY_MSG_MEDIA_DATA_TYPE, file_type);
        file_url  = MyLC_Utils.getMapString(dictionary, SERVER_KEY_MSG_MEDIA_DATA_FILE_URL);
        file_size  = MyLC_Utils.getMapString(dictionary, SERVER_KEY_MSG_MEDIA_DATA_FILE_SIZE);
        caption  = MyLC_Utils.getMapString(dictionary, SERVER_KEY_MSG_MEDIA_DATA_CAPTION);
        thumbnail_url  = MyLC_Utils.getMapString(dictionary, SERVER_KEY_MSG_MEDIA_DATA_THUMBNAIL_URL);
        thumbnail_width  = MyLC_Utils.getMapNumber(dictionary, SERVER_KEY_MSG_MEDIA_DATA_THUMBNAIL_WIDTH);
        thumbnail_height  = MyLC_Utils.getMapNumber(dictionary, SERVER_KEY_MSG_MEDIA_DATA_THUMBNAIL_HEIGHT);
        timestamp_update = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_MSG_MEDIA_DATA_TIMESTAMP_UPDATE, timestamp_update);


    }


    public Map<String, Object> getDictionary(String type) {
        MyLC_Utils.logCurrentMethod("MyLC_Message_Media:getDictionary:");
        Map<String, Object> dictionary = new HashMap<String, Object>();
        if (file_type != null) dictionary.put(SERVER_KEY_MSG_MEDIA_DATA_TYPE, file_type);
        if (file_url != null) dictionary.put(SERVER_KEY_MSG_MEDIA_DATA_FILE_URL, file_url);
        if (file_size != null) dictionary.put(SERVER_KEY_MSG_MEDIA_DATA_FILE_SIZE, file_size);
        if (caption != null) dictionary.put(SERVER_KEY_MSG_MEDIA_DATA_CAPTION, caption);
        if (thumbnail_url != null) dictionary.put(SERVER_KEY_MSG_MEDIA_DATA_THUMBNAIL_URL, thumbnail_url);
        dictionary.put(SERVER_KEY_MSG_MEDIA_DATA_THUMBNAIL_WIDTH, thumbnail_width);
        dictionary.put(SERVER_KEY_MSG_MEDIA_DATA_THUMBNAIL_HEIGHT, thumbnail_height);

        // type must be non-null. Both server types write fresh server time, while
        // "DATA_FOR_DATABASE" keeps the stored value. Unlike details, media has no creation
        // timestamp.
        if (type.equals("DATA_FOR_SERVER_CREATION") || type.equals("DATA_FOR_SERVER_UPDATE"))
            dictionary.put(SERVER_KEY_MSG_MEDIA_DATA_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
        else
            dictionary.put(SERVER_KEY_MSG_MEDIA_DATA_TIMESTAMP_UPDATE, timestamp_update);

        return dictionary;
    }

    /**
     * A parse failure is logged and leaves every field as it was, because setFromDictionary is
     * never reached.
     */
    public void setFromJson(String json) {
        MyLC_Utils.logCurrentMethod("MyLC_Message_Media:setFromJson:");
        try {
            Map<String, Object> dict = MyLC_Utils.jsonToMap(new JSONObject(json));
            setFromDictionary(dict);
        } catch (Throwable ex) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + json + "\"");
        }
    }

    /**
     * Returns "" rather than throwing when the map can't be converted.
     */
    public String getJson(String type) {
        MyLC_Utils.logCurrentMethod("MyLC_Message_Media:getJson:");
        Map<String, Object> dictionary = getDictionary(type);
        JSONObject converted = null;
        try {
            converted = new JSONObject(dictionary);
            return converted.toString();
        } catch (Throwable ex) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + dictionary.toString() + "\"");
        }
        return "";
    }
    // ***********************************
    // ****    COMMON FUNCTIONS END   ****
    // ***********************************


    // ***************************
    // ****    BY THE USER    ****
    // ***************************


    public void getData(final String messageId, final String conversationId, final CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error> completion) {
        // Delivers the full media through completion, either synchronously or after a download.
        // Every failure calls onDoneWithError with null data and new MyLC_Error(0). completion may
        // be null, in which case the outcome is visible only through the EventBus post.
        MyLC_Utils.logCurrentMethod("MyLC_Message_Media:getData");

        String mediaId = MyLiveChat.dataManager.mediaManager.getMessage_MediaId(messageId);
        String data_path = MyLiveChat.dataManager.mediaManager.getMessage_MediaPath_Data(messageId, conversationId, this.file_type);
        String thumbnail_data_path = MyLiveChat.dataManager.mediaManager.getMessage_MediaPath_Thumbnail(messageId, conversationId);

        final MyLC_Media mediaFinal = MyLiveChat.dataManager.mediaManager.getMedia(mediaId);
        // Temp paths are attached before any check, so they are set even when the method then
        // fails because file_url is empty.
        if (mediaFinal != null) {
            mediaFinal.data_path_temp=data_path;
            mediaFinal.thumbnail_data_path_temp=thumbnail_data_path;
        }


        // The order of checks matters. An empty file_url fails first, even if a media record
        // exists. A missing record fails next. An already valid record returns without a download
        // or an event.
        if (MyLC_Utils.isStringEmptyOrNull(file_url)) {
            //WARNING: DO NOT HAVE AN ITEM
            if (completion != null) completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        }
        if (mediaFinal == null) {
            if (completion != null) completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        } else {
            if (mediaFinal.isDataValid()) {
                if (completion != null) completion.onDone(mediaFinal);
                return;
            }
        }

        // Only this path posts the update event, so listeners hear about the media only when data
        // was actually fetched. The event is posted before completion runs.
        MyLiveChat.dataManager.mediaManager.checkAndDownloadMediaOnlyData(mediaFinal, new CompletionListener() {
            @Override
            public void onDone() {
                EventBus.getDefault().post(new NotificationMessageMediaUpdated(messageId, conversationId, mediaId));
                if (completion != null) completion.onDone(mediaFinal);
            }

            @Override
            public void onDoneWithError(String error) {
                if (completion != null) completion.onDoneWithError(null, new MyLC_Error(0));
            }
        }, null);

    }



    /**
     * Follows the same flow as getData but is keyed on thumbnail_url and isThumbnailValid. It
     * returns the media only when the thumbnail was already valid. It returns null on every
     * failure and while a download is pending, so callers needing the downloaded result must rely
     * on completion.
     */
    public MyLC_Media getThumbnail(final String messageId, final String conversationId, final CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Message_Media:getThumbnailMessageId");

        String mediaId = MyLiveChat.dataManager.mediaManager.getMessage_MediaId(messageId);
        String data_path = MyLiveChat.dataManager.mediaManager.getMessage_MediaPath_Data(messageId, conversationId, this.file_type);
        String thumbnail_data_path = MyLiveChat.dataManager.mediaManager.getMessage_MediaPath_Thumbnail(messageId, conversationId);
        final String mediaIdFinal = mediaId;
        final MyLC_Media mediaFinal = MyLiveChat.dataManager.mediaManager.getMedia(mediaIdFinal);

        if (mediaFinal != null) {
            mediaFinal.data_path_temp=data_path;
            mediaFinal.thumbnail_data_path_temp=thumbnail_data_path;
        }

        // An empty thumbnail_url fails before the record is checked, even though the temp paths
        // were already attached above.
        if (MyLC_Utils.isStringEmptyOrNull(thumbnail_url)) {
            //WARNING: DO NOT HAVE AN ITEM
            if (completion != null) completion.onDoneWithError(null, new MyLC_Error(0));
            return null;
        }
        if (mediaFinal == null) {
            if (completion != null) completion.onDoneWithError(null, new MyLC_Error(0));
            return null;
        } else {
            if (mediaFinal.isThumbnailValid()) {
                if (completion != null) completion.onDone(mediaFinal);
                return mediaFinal;
            }
        }


        // Downloads only the thumbnail. On success, the listener posts the update event and then
        // reports the same mediaFinal object.
        MyLiveChat.dataManager.mediaManager.checkAndDownloadMediaOnlyThumbnail(mediaFinal, new CompletionListener() {
            @Override
            public void onDone() {
                EventBus.getDefault().post(new NotificationMessageMediaUpdated(messageId, conversationId, mediaId));
                if (completion != null) completion.onDone(mediaFinal);
            }

            @Override
            public void onDoneWithError(String error) {
                if (completion != null)
                    completion.onDoneWithError(null, new MyLC_Error(0));
            }
        }, null);
        // Returns null right after starting the download, before either listener method has run.
        return null;
    }
    // *******************************
    // ****    BY THE USER END    ****
    // *******************************

}
