/*
 * Holds one media entry of a post's main media and moves it between the server map form, a JSON
 * string and the local media store. setFromDictionary and getDictionary map the ten public fields
 * to the SERVER_KEY_* keys, and setFromJson and getJson wrap those two through JSONObject. getData
 * and getThumbnail resolve the stored MyLC_Media through MyLiveChat.dataManager.mediaManager and
 * download the file or thumbnail only when it is not already valid. They post
 * NotificationPostMainMediaUpdated after a download succeeds. copy and copyFromMedia overwrite
 * fields from another post media entry or from a stored MyLC_Media.
 */
package com.meldazo.mylivechat.data.elements.posts;

import android.util.Log;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationPostMainMediaUpdated;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyLC_Post_Main_Media {

    public final static String SERVER_KEY_POST_MAIN_MEDIA_ID                     = "mediaId";
    public final static String SERVER_KEY_POST_MAIN_MEDIA_SEQUENCE               = "sequence";
    public final static String SERVER_KEY_POST_MAIN_MEDIA_DATA_TYPE              = "file_type";
    public final static String SERVER_KEY_POST_MAIN_MEDIA_DATA_FILE_URL          = "file_url";
    public final static String SERVER_KEY_POST_MAIN_MEDIA_DATA_FILE_SIZE         = "file_size";
    public final static String SERVER_KEY_POST_MAIN_MEDIA_DATA_CAPTION           = "caption";
    public final static String SERVER_KEY_POST_MAIN_MEDIA_DATA_THUMBNAIL_URL     = "thumbnail_url";
    public final static String SERVER_KEY_POST_MAIN_MEDIA_DATA_THUMBNAIL_WIDTH   = "thumbnail_width";
    public final static String SERVER_KEY_POST_MAIN_MEDIA_DATA_THUMBNAIL_HEIGHT  = "thumbnail_height";
    public final static String SERVER_KEY_POST_MAIN_MEDIA_DATA_TIMESTAMP_UPDATE  = "timestamp_update";

    /**
     * Key of this entry inside MyLC_Post_Main_Medias.getDictionary, and combined with the post id
     * to find the stored media.
     */
    public String mediaId                    = "";
    /**
     * Ordering value; MyLC_Post_Main_Medias.getMaxSequence takes the largest of these.
     */
    public long sequence                    = 0;
    public String file_type                  = "";
    public String file_url                   = "";
    /**
     * Kept as a String, unlike the numeric thumbnail sizes, and written back to the map unchanged.
     */
    public String file_size                  = "";
    public String caption                    = "";
    public String thumbnail_url              = "";
    public long thumbnail_width             = 0;
    public long thumbnail_height            = 0;
    public long timestamp_update           = 0;


    //---------------------------------------------------------------------------------
    // METHODS :
    //---------------------------------------------------------------------------------

    public MyLC_Post_Main_Media() {
        reset();
    }

    /**
     * Puts every field back to "" or 0; the constructor calls it, and setFromDictionary calls it
     * so that keys missing from the input do not keep values from an earlier load.
     */
    private void reset() {
        mediaId                    = "";
        file_type                  = "";
        file_url                   = "";
        file_size                  = "";
        caption                    = "";
        thumbnail_url              = "";
        sequence                   = 0;
        thumbnail_width            = 0;
        thumbnail_height           = 0;
        timestamp_update           = 0;
    }


    //-------------------------------------------------------------------
    // SERIALIZATION : SERVER
    //-------------------------------------------------------------------

    public void setFromDictionary(Map<String, Object> mapdataIn) {
        MyLC_Utils.logCurrentMethod("MyLC_Post_Main_Media:setFromDictionary:");
        reset();

        Map<String, Object> mapdata = mapdataIn;

        // mediaId and timestamp_update pass the current field as a third argument; because reset()
        // just ran, that argument is always the reset value.
        mediaId                    = MyLC_Utils.getMapString_NotEmpty(mapdata, SERVER_KEY_POST_MAIN_MEDIA_ID, mediaId);
        file_type                  = MyLC_Utils.getMapString(mapdata, SERVER_KEY_POST_MAIN_MEDIA_DATA_TYPE);
        file_url                   = MyLC_Utils.getMapString(mapdata, SERVER_KEY_POST_MAIN_MEDIA_DATA_FILE_URL);
        file_size                  = MyLC_Utils.getMapString(mapdata, SERVER_KEY_POST_MAIN_MEDIA_DATA_FILE_SIZE);
        caption                    = MyLC_Utils.getMapString(mapdata, SERVER_KEY_POST_MAIN_MEDIA_DATA_CAPTION);
        thumbnail_url              = MyLC_Utils.getMapString(mapdata, SERVER_KEY_POST_MAIN_MEDIA_DATA_THUMBNAIL_URL);
        sequence                   = MyLC_Utils.getMapNumber(mapdata, SERVER_KEY_POST_MAIN_MEDIA_SEQUENCE);
        thumbnail_width            = MyLC_Utils.getMapNumber(mapdata, SERVER_KEY_POST_MAIN_MEDIA_DATA_THUMBNAIL_WIDTH);
        thumbnail_height           = MyLC_Utils.getMapNumber(mapdata, SERVER_KEY_POST_MAIN_MEDIA_DATA_THUMBNAIL_HEIGHT);
        timestamp_update           = MyLC_Utils.getMapNumberNot0(mapdata, SERVER_KEY_POST_MAIN_MEDIA_DATA_TIMESTAMP_UPDATE, timestamp_update);
    }

    /**
     * mode must not be null, since mode.equals is called on it.
     */
    public Map<String, Object> getDictionary(String mode) { // MODE : e.g. DATA_FOR_SERVER_CREATION / DATA_FOR_SERVER_UPDATE
        MyLC_Utils.logCurrentMethod("MyLC_Post_Main_Media:getDictionary:");

        Map<String, Object> returnedDictionary = new HashMap<>();

        // String fields are left out when null; the four numeric fields below are always written.
        if (mediaId                         != null) returnedDictionary.put(SERVER_KEY_POST_MAIN_MEDIA_ID, mediaId); //--------- ID
        if (file_type                       != null) returnedDictionary.put(SERVER_KEY_POST_MAIN_MEDIA_DATA_TYPE, file_type); //--------- DATA:TYPE
        if (file_url                        != null) returnedDictionary.put(SERVER_KEY_POST_MAIN_MEDIA_DATA_FILE_URL, file_url);
        if (file_size                       != null) returnedDictionary.put(SERVER_KEY_POST_MAIN_MEDIA_DATA_FILE_SIZE, file_size);
        if (caption                         != null) returnedDictionary.put(SERVER_KEY_POST_MAIN_MEDIA_DATA_CAPTION, caption);
        if (thumbnail_url                   != null) returnedDictionary.put(SERVER_KEY_POST_MAIN_MEDIA_DATA_THUMBNAIL_URL, thumbnail_url);
                                                     returnedDictionary.put(SERVER_KEY_POST_MAIN_MEDIA_SEQUENCE, sequence);
                                                     returnedDictionary.put(SERVER_KEY_POST_MAIN_MEDIA_DATA_THUMBNAIL_WIDTH, thumbnail_width);
                                                     returnedDictionary.put(SERVER_KEY_POST_MAIN_MEDIA_DATA_THUMBNAIL_HEIGHT, thumbnail_height);

        // Creation and update modes stamp a fresh server timestamp instead of the stored one. Any
        // other mode writes timestamp_update as loaded, so a map read back through
        // setFromDictionary keeps its time.
        if (    mode.equals("DATA_FOR_SERVER_CREATION") ||
                mode.equals("DATA_FOR_SERVER_UPDATE")) returnedDictionary.put(SERVER_KEY_POST_MAIN_MEDIA_DATA_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
        else returnedDictionary.put(SERVER_KEY_POST_MAIN_MEDIA_DATA_TIMESTAMP_UPDATE, timestamp_update);

        return returnedDictionary;
    }


    //-------------------------------------------------------------------
    // SERIALALIZATION : LOCAL
    //-------------------------------------------------------------------

    public void setFromJson(String jsonData) {
        MyLC_Utils.logCurrentMethod("MyLC_Post_Main_Media:setFromJson:");
        // The reset happens inside setFromDictionary, so JSON that fails to parse leaves every
        // field as it was; the failure is only logged.
        try {
            JSONObject jObject = new JSONObject(jsonData); // Format data to JSONObject
            setFromDictionary(MyLC_Utils.jsonToMap(jObject)); // json string to Map
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + jsonData + "\"");
        }
    }

    public String getJson(String mode) {
        MyLC_Utils.logCurrentMethod("MyLC_Post_Main_Media:getJson:");
        // Returned as "" when the map cannot be turned into JSON.
        String rString = "";

        Map<String, Object> jsonData = getDictionary(mode);

        try {
            JSONObject jTo = new JSONObject(jsonData); // Map to json
            rString = jTo.toString(); // json to json string
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + jsonData.toString() + "\"");
        }

        return rString;
    }


    /**
     * Reports the downloaded main file of this entry to completion, downloading it first if
     * needed; completion may be null.
     */
    public void getData(final String postId, final CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Post_Main_Media:getData");

        // The store key is built from both the post id and this entry's mediaId, so the same
        // mediaId under two posts gives two separate media records.
        String mediaPostId = MyLiveChat.dataManager.mediaManager.getPost_MediaId(postId, this.mediaId);

        String mediaPath = MyLiveChat.dataManager.mediaManager.getPost_MediaPath_Data(postId, mediaPostId, this.file_type);
        String mediaThumbnailPath = MyLiveChat.dataManager.mediaManager.getPost_MediaPath_Thumbnail(postId, mediaPostId);
        final MyLC_Media media = MyLiveChat.dataManager.mediaManager.getMedia(mediaPostId);
        // The temporary paths are set before any check, so even the error and already-valid
        // returns below leave them on the stored media.
        if (media != null) {
            media.data_path_temp = mediaPath;
            media.thumbnail_data_path_temp = mediaThumbnailPath;
        }

        // Order of checks: empty file_url, then no stored media, then already valid; each ends the
        // call with no download. Errors carry null data and MyLC_Error(0).
        if (MyLC_Utils.isStringEmptyOrNull(this.file_url)) {
            if (completion != null) completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        }

        if (media == null) {
            if (completion != null) completion.onDoneWithError(null,new MyLC_Error(0));
            return;
        }

        // Already Downloaded? :
        if (media.isDataValid()) {
            // completion runs synchronously here, before getData returns, whereas after a download
            // it runs from the listener.
            if (completion != null) completion.onDone(media);
            return;
        }

        // Download :
        MyLiveChat.dataManager.mediaManager.checkAndDownloadMediaOnlyData(media, new CompletionListener() {
            // Success first posts the update notification for the post, then hands the same media
            // object to completion.
            @Override
            public void onDone() {
                // NOTIFICATIONS :
                EventBus.getDefault().post(new NotificationPostMainMediaUpdated(postId));

                // FINISHED :
                if (completion != null) completion.onDone(media);
            }

            // The download's errorMessage is dropped; callers only receive MyLC_Error(0).
            @Override
            public void onDoneWithError(String errorMessage) {
                // FINISHED :
                if (completion != null) completion.onDoneWithError(null,new MyLC_Error(0));
            }
        }, null);
    }

    /**
     * Same flow as getData, but it checks thumbnail_url and isThumbnailValid and downloads only
     * the thumbnail. It still sets the data path on the media.
     */
    public void getThumbnail(final String postId, final CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Post_Main_Media:getThumbnailMessageId");

        String mediaPostId = MyLiveChat.dataManager.mediaManager.getPost_MediaId(postId, this.mediaId);

        String mediaPath = MyLiveChat.dataManager.mediaManager.getPost_MediaPath_Data(postId, mediaPostId, this.file_type);
        String mediaThumbnailPath = MyLiveChat.dataManager.mediaManager.getPost_MediaPath_Thumbnail(postId, mediaPostId);
        final MyLC_Media media = MyLiveChat.dataManager.mediaManager.getMedia(mediaPostId);
        if (media != null) {
            media.data_path_temp = mediaPath;
            media.thumbnail_data_path_temp = mediaThumbnailPath;
        }

        // An entry without a thumbnail URL fails here even when the stored media exists.
        if (MyLC_Utils.isStringEmptyOrNull(this.thumbnail_url)) {
            if (completion != null) completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        }

        if (media == null) {
            if (completion != null) completion.onDoneWithError(null,new MyLC_Error(0));
            return;
        }

        // Already Downloaded? :
        if (media.isThumbnailValid()) {
            if (completion != null) completion.onDone(media);
            return;
        }

        // Download :
        MyLiveChat.dataManager.mediaManager.checkAndDownloadMediaOnlyThumbnail(media, new CompletionListener() {
            @Override
            public void onDone() {
                // NOTIFICATIONS :
                EventBus.getDefault().post(new NotificationPostMainMediaUpdated(postId));

                // FINISHED :
                if (completion != null) completion.onDone(media);
            }

            @Override
            public void onDoneWithError(String errorMessage) {
                // FINISHED :
                if (completion != null) completion.onDoneWithError(null,new MyLC_Error(0));
            }
        }, null);

    }

    /**
     * Overwrites all ten fields, mediaId included, and assigns the String fields by reference.
     */
    public void copy(MyLC_Post_Main_Media media) {
        MyLC_Utils.logCurrentMethod("MyLC_Post_Main_Media:copy");

        this.mediaId                    = media.mediaId;
        this.sequence                   = media.sequence;
        this.file_type                  = media.file_type;
        this.file_url                   = media.file_url;
        this.file_size                  = media.file_size;
        this.caption                    = media.caption;
        this.thumbnail_url              = media.thumbnail_url;
        this.thumbnail_width            = media.thumbnail_width;
        this.thumbnail_height           = media.thumbnail_height;
        this.timestamp_update           = media.timestamp_update;
    }

    /**
     * mediaId and sequence are not touched, so the entry keeps its identity and its place in the
     * order. The MyLC_Media fields map across under different names: media_type to file_type,
     * data_url to file_url, data_size to file_size.
     */
    public void copyFromMedia(MyLC_Media media) {
        MyLC_Utils.logCurrentMethod("MyLC_Post_Main_Media:copyFromMedia");

        this.file_type                    = media.media_type;
        this.file_url                     = media.data_url;
        this.file_size                    = media.data_size;
        this.caption                      = media.caption;
        this.thumbnail_url                = media.thumbnail_url;
        this.thumbnail_width              = media.thumbnail_width;
        this.thumbnail_height             = media.thumbnail_height;
        this.timestamp_update             = media.timestamp_update;
    }

    /**
     * Same lookup as getData, but without setting paths or downloading; the result can be null,
     * which getData checks for.
     */
    public MyLC_Media getMedia(String postId) {
        MyLC_Utils.logCurrentMethod("MyLC_Post_Main_Media:getMedia");

        String mediaPostId = MyLiveChat.dataManager.mediaManager.getPost_MediaId(postId, this.mediaId);
        return MyLiveChat.dataManager.mediaManager.getMedia(mediaPostId);
    }

}
