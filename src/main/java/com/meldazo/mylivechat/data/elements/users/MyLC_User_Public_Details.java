/*
 * Holds one user's public profile as public string fields plus creation and update timestamps, and
 * converts it to and from the server's map and JSON forms. Incoming JSON is parsed into a map and
 * handed to setFromDictionary, which resets every field before reading it. Outgoing data goes
 * through getDictionary, whose request type decides whether the timestamps get the current server
 * time, or through a separate lowercased map used for user search. getImage and getThumbnail find
 * the user's media through the global MyLiveChat data manager by userId, then either return the
 * cached media or download the missing part, posting an EventBus notification on success.
 */
package com.meldazo.mylivechat.data.elements.users;

import android.util.Log;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationUserPublicDetailsMediaUpdated;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyLC_User_Public_Details {
    /**
     * These keys name the fields both when reading a server map and when writing one, so changing
     * a value changes the wire format in both directions.
     */
    public static final String SERVER_KEY_USER_ID = "userId";
    public static final String SERVER_KEY_USER_FIRSTNAME = "firstname";
    public static final String SERVER_KEY_USER_LASTNAME = "lastname";
    public static final String SERVER_KEY_USER_NICKNAME = "nickname";
    public static final String SERVER_KEY_USER_EMAIL = "email";
    public static final String SERVER_KEY_USER_DETAILS = "details";
    public static final String SERVER_KEY_USER_SPECIALIZATION = "specialization";
    public static final String SERVER_KEY_USER_AFFILIATION = "affiliation";
    public static final String SERVER_KEY_USER_CITY = "city";
    public static final String SERVER_KEY_USER_AVAILABILITY_STATUS = "availability_status";
    public static final String SERVER_KEY_USER_IMAGE_URL = "image_url";
    public static final String SERVER_KEY_USER_THUMBNAIL_URL = "thumbnail_url";
    public static final String SERVER_KEY_USER_TIMESTAMP_CREATION = "timestamp_creation";
    public static final String SERVER_KEY_USER_TIMESTAMP_UPDATE = "timestamp_update";

    public String userId;
    public String firstname;
    public String lastname;
    public String nickname;
    public String email;
    public String details;
    public String specialization;
    public String affiliation;
    public String city;
    public String image_url;
    public String thumbnail_url;
    public long timestamp_creation;
    public long timestamp_update;
    /**
     * isStatusAvailable matches "DISABLED" exactly and case-sensitively.
     * getDictionaryForUserSearch sends this value trimmed and lowercased, and getDictionary does
     * not send it at all.
     */
    public String availability_status; // "DISABLED" means not available



    /**
     * Starting from reset means every string field is "" rather than null, which isEqualToUser
     * depends on when it calls equals on its own fields.
     */
    public MyLC_User_Public_Details() {
        reset();
    }

    private void reset() {
        userId = "";
        firstname = "";
        lastname = "";
        nickname = "";
        email = "";
        details = "";
        specialization = "";
        affiliation = "";
        city = "";
        image_url = "";
        thumbnail_url = "";
        timestamp_creation = 0;
        timestamp_update = 0;
        availability_status = "";
    }




    /**
     * Because reset runs first, values from an earlier state never survive. The fallbacks passed
     * for userId and the two timestamps are the reset values "" and 0, not what the object held
     * before, and every other field is overwritten from the map.
     */
    public void setFromDictionary(Map<String,Object> dictionary) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Details:setFromDictionary:");
        reset();

        userId = MyLC_Utils.getMapString_NotEmpty(dictionary, SERVER_KEY_USER_ID, userId);
        firstname = MyLC_Utils.getMapString(dictionary, SERVER_KEY_USER_FIRSTNAME);
        lastname = MyLC_Utils.getMapString(dictionary, SERVER_KEY_USER_LASTNAME);
        nickname = MyLC_Utils.getMapString(dictionary, SERVER_KEY_USER_NICKNAME);
        email = MyLC_Utils.getMapString(dictionary, SERVER_KEY_USER_EMAIL);
        details = MyLC_Utils.getMapString(dictionary, SERVER_KEY_USER_DETAILS);
        specialization = MyLC_Utils.getMapString(dictionary, SERVER_KEY_USER_SPECIALIZATION);
        affiliation = MyLC_Utils.getMapString(dictionary, SERVER_KEY_USER_AFFILIATION);
        city = MyLC_Utils.getMapString(dictionary, SERVER_KEY_USER_CITY);
        image_url = MyLC_Utils.getMapString(dictionary, SERVER_KEY_USER_IMAGE_URL);
        thumbnail_url = MyLC_Utils.getMapString(dictionary, SERVER_KEY_USER_THUMBNAIL_URL);
        timestamp_creation = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_USER_TIMESTAMP_CREATION, timestamp_creation);
        timestamp_update = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_USER_TIMESTAMP_UPDATE, timestamp_update);
        availability_status = MyLC_Utils.getMapString(dictionary, SERVER_KEY_USER_AVAILABILITY_STATUS);
    }



    /**
     * Builds the map for a user search. Only userId, the names, specialization, affiliation, city
     * and availability status are included. The text fields pass through
     * MyLC_Utils.trimLowerString while userId is sent unchanged, and nickname, email, details, the
     * image URLs and the creation timestamp are left out.
     */
    public Map<String,Object> getDictionaryForUserSearch() {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Details:getDictionary:");

        Map<String, Object> dictionary = new HashMap<>();

        if (userId != null)
            dictionary.put(SERVER_KEY_USER_ID, userId);

        if (firstname != null)
            dictionary.put(SERVER_KEY_USER_FIRSTNAME, MyLC_Utils.trimLowerString(firstname));

        if (lastname != null)
            dictionary.put(SERVER_KEY_USER_LASTNAME, MyLC_Utils.trimLowerString(lastname));

        if (specialization != null)
            dictionary.put(SERVER_KEY_USER_SPECIALIZATION, MyLC_Utils.trimLowerString(specialization));

        if (affiliation != null)
            dictionary.put(SERVER_KEY_USER_AFFILIATION, MyLC_Utils.trimLowerString(affiliation));

        if (city != null)
            dictionary.put(SERVER_KEY_USER_CITY, MyLC_Utils.trimLowerString(city));

        if (availability_status != null)
            dictionary.put(SERVER_KEY_USER_AVAILABILITY_STATUS, MyLC_Utils.trimLowerString(availability_status));

        // The update timestamp here is always the current server time, never the stored
        // timestamp_update.
        dictionary.put(SERVER_KEY_USER_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());

        return dictionary;
    }




    /**
     * Copies every non-null profile field unchanged except availability_status, which is never
     * included, then sets both timestamps according to request_type. request_type must not be null
     * because equals is called on it.
     */
    public Map<String,Object> getDictionary(String request_type) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Details:getDictionary:");

        Map<String,Object> dictionary = new HashMap<>();

        if (userId!=null)
            dictionary.put(SERVER_KEY_USER_ID, userId);

        if (firstname!=null)
            dictionary.put(SERVER_KEY_USER_FIRSTNAME, firstname);

        if (lastname!=null)
            dictionary.put(SERVER_KEY_USER_LASTNAME, lastname);

        if (nickname!=null)
            dictionary.put(SERVER_KEY_USER_NICKNAME, nickname);

        if (email!=null)
            dictionary.put(SERVER_KEY_USER_EMAIL, email);

        if (details!=null)
            dictionary.put(SERVER_KEY_USER_DETAILS, details);

        if (specialization!=null)
            dictionary.put(SERVER_KEY_USER_SPECIALIZATION, specialization);

        if (affiliation!=null)
            dictionary.put(SERVER_KEY_USER_AFFILIATION, affiliation);

        if (city!=null)
            dictionary.put(SERVER_KEY_USER_CITY, city);

        if (image_url!=null)
            dictionary.put(SERVER_KEY_USER_IMAGE_URL, image_url);

        if (thumbnail_url!=null)
            dictionary.put(SERVER_KEY_USER_THUMBNAIL_URL, thumbnail_url);

        // Only "DATA_FOR_SERVER_CREATION" stamps a fresh creation time. "DATA_FOR_SERVER_UPDATE"
        // and any other value keep the stored timestamp_creation, so an update never moves the
        // creation date.
        if (request_type.equals("DATA_FOR_SERVER_CREATION"))
            dictionary.put(SERVER_KEY_USER_TIMESTAMP_CREATION, MyLC_Utils.getServerTimestamp());
        else
            dictionary.put(SERVER_KEY_USER_TIMESTAMP_CREATION, timestamp_creation);

        // Creation and update requests both stamp the current server time; any other request type
        // sends the stored timestamp_update.
        if (request_type.equals("DATA_FOR_SERVER_CREATION") || request_type.equals("DATA_FOR_SERVER_UPDATE"))
            dictionary.put(SERVER_KEY_USER_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
        else
            dictionary.put(SERVER_KEY_USER_TIMESTAMP_UPDATE, timestamp_update);

        return  dictionary;
    }



    /**
     * If the string does not parse, the exception is logged and setFromDictionary is never
     * reached, so the fields keep their previous values instead of being reset.
     */
    public void setFromJson(String jsonString) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Details:setFromJson:");
        try {
            JSONObject json = new JSONObject(jsonString);
            setFromDictionary(MyLC_Utils.jsonToMap(json));
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + jsonString + "\"");
        }
    }


    /**
     * Serializes the getDictionary map for the given request type, so availability_status is
     * absent from the JSON. On failure it logs the map and returns an empty string rather than
     * null.
     */
    public String getJson(String request_type) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Details:getJson:");

        Map<String,Object> dictionary = getDictionary(request_type);
        try {
            JSONObject json = new JSONObject(dictionary);
            return json.toString();
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + dictionary.toString() + "\"");
        }

        return "";
    }



    public Date timestamp_creation_AsDate() {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Details:timestamp_creation_AsDate:");
        return MyLC_Utils.getDateFromTimestamp(timestamp_creation);
    }

    public Date timestamp_update_AsDate() {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Details:timestamp_update_AsDate:");
        return MyLC_Utils.getDateFromTimestamp(timestamp_update);
    }


    /**
     * Two distinct objects count as equal when lastname, firstname, email and userId match
     * exactly; the other fields, including timestamps and image URLs, are ignored. Unless user is
     * this same object, the argument must be non-null, and so must this object's four compared
     * fields.
     */
    public boolean isEqualToUser(MyLC_User_Public_Details user) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Details:isEqualToUser:");
        if (this != user) {
            if (!lastname.equals(user.lastname))
                return false;
            if (!firstname.equals(user.firstname))
                return false;
            if (!email.equals(user.email))
                return false;
            if (!userId.equals(user.userId))
                return false;
        }
        return true;
    }


    /**
     * Null parts become empty strings and a single space always separates them. For example,
     * firstname "Ann" with a null lastname gives "Ann ", and two nulls give " ".
     */
    public String fullName() {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Details:fullName:");
        return (firstname != null ? firstname : "") + " " + (lastname != null ? lastname : "");
    }


    /**
     * Overwrites all fourteen fields with the other object's values, so both objects share the
     * same immutable String instances afterwards. user_to_copy must be non-null.
     */
    public void copy(MyLC_User_Public_Details user_to_copy) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Details:copy");

        this.userId = user_to_copy.userId;
        this.firstname = user_to_copy.firstname;
        this.lastname = user_to_copy.lastname;
        this.nickname = user_to_copy.nickname;
        this.email = user_to_copy.email;
        this.details = user_to_copy.details;
        this.specialization = user_to_copy.specialization;
        this.affiliation = user_to_copy.affiliation;
        this.city = user_to_copy.city;
        this.image_url = user_to_copy.image_url;
        this.thumbnail_url = user_to_copy.thumbnail_url;
        this.timestamp_creation = user_to_copy.timestamp_creation;
        this.timestamp_update = user_to_copy.timestamp_update;
        this.availability_status = user_to_copy.availability_status;
    }




    /**
     * Hands completion the user's full image. Empty image_url, a missing media, or a failed
     * download all report MyLC_Error(0) with null data. When the media exists, the temporary
     * storage paths are set before any other check.
     */
    public void getImage(final CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Details:getImage");

        // The media id and both storage paths come from userId alone. image_url is only checked
        // for emptiness and is never passed to the media manager here.
        String media_id = MyLiveChat.dataManager.mediaManager.getUser_MediaId(userId);
        String path_to_store_data = MyLiveChat.dataManager.mediaManager.getUser_MediaPath_Image(userId);
        String path_to_store_thumbnail = MyLiveChat.dataManager.mediaManager.getUser_MediaPath_Thumbnail(userId);

        final MyLC_Media media = MyLiveChat.dataManager.mediaManager.getMedia(media_id);
        if (media != null) {
            media.data_path_temp = path_to_store_data;
            media.thumbnail_data_path_temp = path_to_store_thumbnail;
        }

        if (MyLC_Utils.isStringEmptyOrNull(image_url)) {
            if (completion != null)
                completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        }

        if (media == null) {
            if (completion != null)
                completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        }

        // Data that is already valid returns at once, with no download and no update notification.
        if (media.isDataValid()) {
            if (completion != null)
                completion.onDone(media);
            return;
        }



        MyLiveChat.dataManager.mediaManager.checkAndDownloadMediaOnlyData(media, new CompletionListener() {
            @Override
            public void onDone() {
                // The notification goes out before completion runs, so other subscribers learn of
                // the new media for this userId even when completion is null.
                EventBus.getDefault().post(new NotificationUserPublicDetailsMediaUpdated(userId));
                if (completion != null)
                    completion.onDone(media);
            }

            @Override
            public void onDoneWithError(String error) {
                // The download's error string is dropped, so callers only ever receive
                // MyLC_Error(0).
                if (completion != null)
                    completion.onDoneWithError(null, new MyLC_Error(0));
            }
        }, null);
    }




    /**
     * Follows the same steps as getImage, but is gated by thumbnail_url, tests isThumbnailValid
     * and downloads only the thumbnail. Because the media id depends only on userId, both methods
     * look up the same media id, and both set the two temporary paths.
     */
    public void getThumbnail(final CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Details:getThumbnail");

        String media_id = MyLiveChat.dataManager.mediaManager.getUser_MediaId(userId);
        String path_to_store_data = MyLiveChat.dataManager.mediaManager.getUser_MediaPath_Image(userId);
        String path_to_store_thumbnail = MyLiveChat.dataManager.mediaManager.getUser_MediaPath_Thumbnail(userId);

        final MyLC_Media media = MyLiveChat.dataManager.mediaManager.getMedia(media_id);
        if (media != null) {
            media.data_path_temp = path_to_store_data;
            media.thumbnail_data_path_temp = path_to_store_thumbnail;
        }

        if (MyLC_Utils.isStringEmptyOrNull(thumbnail_url)) {
            if (completion != null)
                completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        }

        if (media == null) {
            if (completion != null)
                completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        }

        if (media.isThumbnailValid()) {
            if (completion != null)
                completion.onDone(media);
            return;
        }



        MyLiveChat.dataManager.mediaManager.checkAndDownloadMediaOnlyThumbnail(media, new CompletionListener() {
            @Override
            public void onDone() {
                EventBus.getDefault().post(new NotificationUserPublicDetailsMediaUpdated(userId));
                if (completion != null)
                    completion.onDone(media);
            }

            @Override
            public void onDoneWithError(String error) {
                if (completion != null)
                    completion.onDoneWithError(null, new MyLC_Error(0));
            }
        }, null);
    }




    /**
     * Only the exact string "DISABLED" makes this false; null, "" and lowercase "disabled" all
     * count as available.
     */
    public boolean isStatusAvailable() {
        if (!"DISABLED".equals(availability_status))
            return true;
        return false;
    }



}
