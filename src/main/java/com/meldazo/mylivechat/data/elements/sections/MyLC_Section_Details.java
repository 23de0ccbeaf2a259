/*
 * Holds a section's descriptive data, such as id, type, specialization, texts, image links,
 * colours, ordering and timestamps, and converts it to and from a flat map and JSON. Loading
 * resets every field, then reads each key through MyLC_Utils. Serialising skips null strings and
 * stamps server timestamps according to dataType. getImage and getThumbnail look up the section's
 * media through the shared MyLiveChat.dataManager.mediaManager. They attach local paths and either
 * return valid cached media or start a download that posts a NotificationSectionUpdatedDetails on
 * the EventBus. getTitleWithSpecialization combines this data with the specialization and
 * logged-user managers to build a display title.
 */
package com.meldazo.mylivechat.data.elements.sections;

import android.util.Log;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationSectionUpdatedDetails;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * MyLC_SectionDetails
 **/
public class MyLC_Section_Details {
    //----------------------------------------------------------------------------------------------
    //MEMBER VARIABLES
    /**
     * SERVER DATA
     */
    //details
    public static final String SERVER_KEY_SECTION_DETAILS_SECTION_ID = "sectionId";
    public static final String SERVER_KEY_SECTION_DETAILS_SECTION_TYPE = "section_type";
    public static final String SERVER_KEY_SECTION_DETAILS_SECTION_SPECIALIZATION = "section_specialization";
    public static final String SERVER_KEY_SECTION_DETAILS_TITLE = "title";
    public static final String SERVER_KEY_SECTION_DETAILS_DESCRIPTION = "description";
    public static final String SERVER_KEY_SECTION_DETAILS_TIMESTAMP_CREATION = "timestamp_creation";
    public static final String SERVER_KEY_SECTION_DETAILS_TIMESTAMP_UPDATE = "timestamp_update";
    public static final String SERVER_KEY_SECTION_DETAILS_SEQUENCE = "sequence";
    public static final String SERVER_KEY_SECTION_DETAILS_AVAILABILITY_STATUS = "availability_status";
    public static final String SERVER_KEY_SECTION_DETAILS_IMAGE_URL = "image_url";
    public static final String SERVER_KEY_SECTION_DETAILS_THUMBNAIL_URL = "thumbnail_url";
    public static final String SERVER_KEY_SECTION_DETAILS_COLOR_TITLE_TEXT = "color_title_text";
    public static final String SERVER_KEY_SECTION_DETAILS_COLOR_TITLE_BACK = "color_title_back";
    public static final String SERVER_KEY_SECTION_DETAILS_COLOR_DESC_TEXT = "color_desc_text";
    public static final String SERVER_KEY_SECTION_DETAILS_COLOR_DESC_BACK = "color_desc_back";

    //fields
    public String sectionId;
    public String section_type;
    public String section_specialization;
    public String title;
    public String desc;

    public long timestamp_creation;
    public long timestamp_update;
    public long sequence;

    /**
     * Only the exact value "DISABLED" makes isStatusAvailable return false.
     */
    public String availability_status;
    public String image_url;
    public String thumbnail_url;
    public String color_title_text;
    public String color_title_back;
    public String color_desc_text;
    public String color_desc_back;


    //----------------------------------------------------------------------------------------------
    //CONSTRUCTOR
    public MyLC_Section_Details() {
        // Starts from the same defaults reset gives: empty strings and zero numbers, so no string
        // field is null after construction.
        reset();
    }
    private void reset() {
        //details
        sectionId = "";
        section_type = "";
        section_specialization = "";
        title = "";
        desc = "";
        image_url = "";
        thumbnail_url = "";
        timestamp_creation = 0;
        timestamp_update = 0;
        sequence = 0;
        availability_status = "";
        color_title_text = "";
        color_title_back = "";
        color_desc_text = "";
        color_desc_back = "";
    }


    //----------------------------------------------------------------------------------------------
    //MANAGE DATA

    //SERVER DICTIONARY
    public void setFromDictionary(Map<String, Object> dictionaryData) {
        MyLC_Utils.logCurrentMethod("MyLC_Section_Details:setFromDictionary:");

        //reset
        reset();

        //set data
        sectionId = MyLC_Utils.getMapString_NotEmpty(dictionaryData, SERVER_KEY_SECTION_DETAILS_SECTION_ID, sectionId);
        section_type = MyLC_Utils.getMapString(dictionaryData, SERVER_KEY_SECTION_DETAILS_SECTION_TYPE);
        section_specialization = MyLC_Utils.getMapString(dictionaryData, SERVER_KEY_SECTION_DETAILS_SECTION_SPECIALIZATION);
        title = MyLC_Utils.getMapString(dictionaryData, SERVER_KEY_SECTION_DETAILS_TITLE);
        desc = MyLC_Utils.getMapString(dictionaryData, SERVER_KEY_SECTION_DETAILS_DESCRIPTION);
        image_url = MyLC_Utils.getMapString(dictionaryData, SERVER_KEY_SECTION_DETAILS_IMAGE_URL);
        thumbnail_url = MyLC_Utils.getMapString(dictionaryData, SERVER_KEY_SECTION_DETAILS_THUMBNAIL_URL);
        // The timestamps get the just-reset zero as fallback, while sequence uses getMapNumber
        // with no fallback.
        timestamp_creation = MyLC_Utils.getMapNumberNot0(dictionaryData, SERVER_KEY_SECTION_DETAILS_TIMESTAMP_CREATION, timestamp_creation);
        timestamp_update = MyLC_Utils.getMapNumberNot0(dictionaryData, SERVER_KEY_SECTION_DETAILS_TIMESTAMP_UPDATE, timestamp_update);
        sequence = MyLC_Utils.getMapNumber(dictionaryData, SERVER_KEY_SECTION_DETAILS_SEQUENCE);
        availability_status = MyLC_Utils.getMapString(dictionaryData, SERVER_KEY_SECTION_DETAILS_AVAILABILITY_STATUS);
        color_title_text = MyLC_Utils.getMapString(dictionaryData, SERVER_KEY_SECTION_DETAILS_COLOR_TITLE_TEXT);
        color_title_back = MyLC_Utils.getMapString(dictionaryData, SERVER_KEY_SECTION_DETAILS_COLOR_TITLE_BACK);
        color_desc_text = MyLC_Utils.getMapString(dictionaryData, SERVER_KEY_SECTION_DETAILS_COLOR_DESC_TEXT);
        color_desc_back = MyLC_Utils.getMapString(dictionaryData, SERVER_KEY_SECTION_DETAILS_COLOR_DESC_BACK);
    }
    public Map<String, Object> getDictionary(final String dataType) {
        MyLC_Utils.logCurrentMethod("MyLC_Section_Details:getDictionary:");

        Map<String, Object> returnDictionary = new HashMap<>();

        //details
        if(sectionId != null ) {
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS_SECTION_ID, sectionId);
        }
        if(section_type != null ) {
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS_SECTION_TYPE, section_type);
        }
        if(section_specialization != null ) {
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS_SECTION_SPECIALIZATION, section_specialization);
        }
        if(title != null ) {
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS_TITLE, title);
        }
        if(desc != null ) {
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS_DESCRIPTION, desc);
        }
        if(image_url != null ) {
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS_IMAGE_URL, image_url);
        }
        if(thumbnail_url != null ) {
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS_THUMBNAIL_URL, thumbnail_url);
        }

        // dataType must not be null. Only DATA_FOR_SERVER_CREATION stamps a fresh creation time.
        // An update keeps the stored timestamp_creation, so editing a section does not move its
        // creation date.
        if(dataType.equals("DATA_FOR_SERVER_CREATION") ) {
            //timestamp_creation
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS_TIMESTAMP_CREATION, MyLC_Utils.getServerTimestamp());
        }
        else {
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS_TIMESTAMP_CREATION, timestamp_creation);
        }

        // Creation and update both stamp a fresh update time, so a new section's map holds two
        // getServerTimestamp results. DATA_FOR_DATABASE and any other type copy the stored values.
        if(dataType.equals("DATA_FOR_SERVER_CREATION") || dataType.equals("DATA_FOR_SERVER_UPDATE") ) {
            //timestamp_update
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
        }
        else {
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS_TIMESTAMP_UPDATE, timestamp_update);
        }

        if(availability_status != null ) {
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS_AVAILABILITY_STATUS, availability_status);
        }
        if(color_title_text != null ) {
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS_COLOR_TITLE_TEXT, color_title_text);
        }
        if(color_title_back != null ) {
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS_COLOR_TITLE_BACK, color_title_back);
        }
        if(color_desc_text != null ) {
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS_COLOR_DESC_TEXT, color_desc_text);
        }
        if(color_desc_back != null ) {
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS_COLOR_DESC_BACK, color_desc_back);
        }

        //sequence
        returnDictionary.put(SERVER_KEY_SECTION_DETAILS_SEQUENCE, sequence);

        //return data
        return returnDictionary;
    }

    //JSON
    public void setFromJson(String jsonData) {
        MyLC_Utils.logCurrentMethod("MyLC_Section_Details:setFromJson:");
        try {
            // Invalid JSON is only logged and leaves the fields as they were. After a successful
            // parse, setFromDictionary replaces every field.
            Map<String, Object> jsonDataDictionary = MyLC_Utils.jsonToMap(new JSONObject(jsonData));

            setFromDictionary(jsonDataDictionary);

        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + jsonData + "\"");
        }
    }
    public String getJson(final String dataType) {
        MyLC_Utils.logCurrentMethod("MyLC_Section_Details:getJson:");

        Map<String, Object> returnDictionary = getDictionary(dataType);

        try {
            //Json -> String
            JSONObject json = new JSONObject(returnDictionary);
            return json.toString();
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + returnDictionary.toString() + "\"");
            // The caller receives an empty string on failure.
            return "";
        }
    }


    //----------------------------------------------------------------------------------------------
    //GET DATA
    public void getImage(final CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error> completion) {
        // The id is copied into a local variable that the anonymous callback can capture. The
        // notification then names the section this call was made for, even if sectionId changes
        // before the download ends.
        String mySectionId = sectionId;
        MyLC_Utils.logCurrentMethod("MyLC_Section_Details:getImage");

        // The media id and both local paths are derived from the section id by the media manager.
        String mediaId = MyLiveChat.dataManager.mediaManager.getSection_MediaId(mySectionId);
        String dataPath = MyLiveChat.dataManager.mediaManager.getSection_MediaPath_Image(mySectionId);
        String thumbnailPath = MyLiveChat.dataManager.mediaManager.getSection_MediaPath_Thumbnail(mySectionId);

        final MyLC_Media media= MyLiveChat.dataManager.mediaManager.getMedia(mediaId);
        // The temporary paths are attached before any check. The media object is updated even when
        // the call then ends with an error.
        if(media != null) {
            media.data_path_temp = dataPath;
            media.thumbnail_data_path_temp = thumbnailPath;
        }

        // An empty or null image_url ends the call with an error before the media is examined,
        // even if cached media exists.
        if(MyLC_Utils.isStringEmptyOrNull(image_url)) {
            if(completion != null) { completion.onDoneWithError(null, new MyLC_Error(0)); }
            return;
        }
        if(media == null) {
            if(completion != null) { completion.onDoneWithError(null, new MyLC_Error(0)); }
        }
        else {
            //data is ok
            if (media.isDataValid()) {
                if(completion != null) { completion.onDone(media); }
            }
            else {
                //lets try for download it
                MyLiveChat.dataManager.mediaManager.checkAndDownloadMediaOnlyData(media, new CompletionListener() {
                    @Override
                    public void onDone() {
                        //update view
                        EventBus.getDefault().post(new NotificationSectionUpdatedDetails(mySectionId));

                        //return
                        if(completion != null) { completion.onDone(media); }
                    }

                    @Override
                    public void onDoneWithError(String error) {
                        // The download's error string is dropped. Every error path here reports
                        // null data with MyLC_Error(0).
                        if(completion != null) { completion.onDoneWithError(null, new MyLC_Error(0)); }
                    }
                }, null);
            }
        }
    }
    /**
     * Works like getImage, but it checks thumbnail_url and isThumbnailValid and downloads only the
     * thumbnail. Both temporary paths, the image path and the thumbnail path, are still set on the
     * media object.
     */
    public void getThumbnail(final CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error> completion) {
        String mySectionId = sectionId;
        MyLC_Utils.logCurrentMethod("MyLC_Section_Details:getThumbnail");

        String mediaId = MyLiveChat.dataManager.mediaManager.getSection_MediaId(mySectionId);
        String dataPath = MyLiveChat.dataManager.mediaManager.getSection_MediaPath_Image(mySectionId);
        String thumbnailPath = MyLiveChat.dataManager.mediaManager.getSection_MediaPath_Thumbnail(mySectionId);

        final MyLC_Media media= MyLiveChat.dataManager.mediaManager.getMedia(mediaId);
        if(media != null) {
            media.data_path_temp = dataPath;
            media.thumbnail_data_path_temp = thumbnailPath;
        }

        if(MyLC_Utils.isStringEmptyOrNull(thumbnail_url)) {
            if(completion != null) { completion.onDoneWithError(null, new MyLC_Error(0)); }
            return;
        }
        if(media == null) {
            if(completion != null) { completion.onDoneWithError(null, new MyLC_Error(0)); }
        }
        else {
            //thumbnail is ok
            if (media.isThumbnailValid()) {
                if(completion != null) { completion.onDone(media); }
            }
            else {
                //lets try for download it
                MyLiveChat.dataManager.mediaManager.checkAndDownloadMediaOnlyThumbnail(media, new CompletionListener() {
                    @Override
                    public void onDone() {
                        //update view
                        EventBus.getDefault().post(new NotificationSectionUpdatedDetails(mySectionId));

                        //return
                        if(completion != null) { completion.onDone(media); }
                    }

                    @Override
                    public void onDoneWithError(String error) {
                        if(completion != null) { completion.onDoneWithError(null, new MyLC_Error(0)); }
                    }
                }, null);
            }
        }
    }


    //----------------------------------------------------------------------------------------------
    //UTILS
    public boolean isStatusAvailable() {
        // Calling equals on the constant lets a null status count as available. An empty status,
        // or any value other than exactly "DISABLED", also counts as available.
        if("DISABLED".equals(availability_status)) {
            return false;
        }
        else {
            return true;
        }
    }
    /**
     * Returns the specialization name, " > " and the title, or just the title. The name is looked
     * up from section_specialization, which must be non-null because equals is called on it.
     */
    public String getTitleWithSpecialization() {
        //check if i have to add specialization
        boolean showSpecialization = true;
        boolean isAdminOrSponsor = false;

        // A section whose specialization equals the all-specializations value hides the prefix for
        // ordinary users.
        if(this.section_specialization.equals(MyLiveChat.specializationManager.getSpecializationAll())) {
            showSpecialization = false;
        }

        //if admin or supponsor, show always the specialization
        if(MyLiveChat.dataManager.userLoggedManager.isAdmin() || MyLiveChat.dataManager.userLoggedManager.isSponsor()) {
            showSpecialization = true;
            isAdminOrSponsor = true;
        }

        //check if only one specialization
        int numberOfSpecializations = MyLiveChat.specializationManager.getAllSpecializationIds().size();
        // Trace: take an ordinary user, two known specializations and a section outside the all
        // value. showSpecialization stays true, so with name N and title T the result is "N > T".
        // With only one known specialization, the same user gets just T.
        if(numberOfSpecializations <= 1 && !isAdminOrSponsor) {
            showSpecialization =false;
        }

        if(showSpecialization) {
            //get sppecialization name
            String specializationName = MyLiveChat.specializationManager.getSpecializationNameWithId(this.section_specialization);
            specializationName = specializationName + " > " + this.title;
            return specializationName;
        }
        else {
            return this.title;
        }
    }


}
