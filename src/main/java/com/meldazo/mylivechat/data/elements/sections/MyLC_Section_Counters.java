/*
 * Holds six long statistics for a section and moves them between fields and a flat map keyed by
 * the SERVER_KEY constants. Loading from a map or JSON always resets every field to zero first,
 * then reads each key back through MyLC_Utils. setSingleCounter changes one field chosen by its
 * key name. Serialising writes every counter as stored. timestamp_update is the exception: for
 * server creation or update it is replaced by a fresh server timestamp. getJson and setFromJson
 * only wrap the map methods with org.json.
 */
package com.meldazo.mylivechat.data.elements.sections;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * MyLC_SectionCounters
 **/
public class MyLC_Section_Counters {
    //----------------------------------------------------------------------------------------------
    //MEMBER VARIABLES
    /**
     * SERVER DATA
     */
    //counters
    public static final String SERVER_KEY_SECTION_COUNTERS_POST_CREATED = "counter_post_created";
    public static final String SERVER_KEY_SECTION_COUNTERS_MESSAGES_SENT = "counter_messages_sent";
    public static final String SERVER_KEY_SECTION_COUNTERS_POST_LIKES = "counter_post_likes";
    public static final String SERVER_KEY_SECTION_COUNTERS_POST_VISUALIZATIONS = "counter_post_visualizations";
    public static final String SERVER_KEY_SECTION_COUNTERS_LIVESTREAMING_SECONDS = "counter_livestreaming_seconds";
    public static final String SERVER_KEY_SECTION_COUNTERS_TIMESTAMP_UPDATE = "timestamp_update";


    //fields
    public long counter_post_created;
    public long counter_messages_sent;
    public long counter_post_likes;
    public long counter_post_visualizations;
    public long counter_livestreaming_seconds;
    public long timestamp_update;


    //----------------------------------------------------------------------------------------------
    //CONSTRUCTOR
    public MyLC_Section_Counters() {
        // reset is shared with setFromDictionary, so a new object and a reloaded one start from
        // the same all-zero state.
        reset();
    }
    private void reset() {
        counter_post_created = 0;
        counter_messages_sent = 0;
        counter_post_likes = 0;
        counter_post_visualizations = 0;
        counter_livestreaming_seconds = 0;
        timestamp_update = 0;
    }


    //----------------------------------------------------------------------------------------------
    //MANAGE DATA

    //SERVER DICTIONARY
    public void setFromDictionary(Map<String, Object> dictionaryData) {
        MyLC_Utils.logCurrentMethod("MyLC_Section_Counters:setFromDictionary:");

        //reset
        reset();

        //set data
        counter_post_created = MyLC_Utils.getMapNumberNot0(dictionaryData, SERVER_KEY_SECTION_COUNTERS_POST_CREATED, counter_post_created);
        counter_messages_sent = MyLC_Utils.getMapNumberNot0(dictionaryData, SERVER_KEY_SECTION_COUNTERS_MESSAGES_SENT, counter_messages_sent);
        counter_post_likes = MyLC_Utils.getMapNumberNot0(dictionaryData, SERVER_KEY_SECTION_COUNTERS_POST_LIKES, counter_post_likes);
        counter_post_visualizations = MyLC_Utils.getMapNumberNot0(dictionaryData, SERVER_KEY_SECTION_COUNTERS_POST_VISUALIZATIONS, counter_post_visualizations);
        counter_livestreaming_seconds = MyLC_Utils.getMapNumberNot0(dictionaryData, SERVER_KEY_SECTION_COUNTERS_LIVESTREAMING_SECONDS, counter_livestreaming_seconds);
        timestamp_update = MyLC_Utils.getMapNumberNot0(dictionaryData, SERVER_KEY_SECTION_COUNTERS_TIMESTAMP_UPDATE, timestamp_update);
    }
    /**
     * Updates one counter chosen by its server key. counterName must be non-null, and any name
     * that matches none of the six keys changes nothing. The current field is passed to the helper
     * along with the new value. For example, setSingleCounter("counter_post_likes", 12) passes 12
     * and the existing likes count, and the result becomes counter_post_likes.
     */
    public void setSingleCounter(final String counterName, long newValue) {
        MyLC_Utils.logCurrentMethod("MyLC_Section_Counters:setSingleCounter");

        //type
        if(counterName.equals(SERVER_KEY_SECTION_COUNTERS_POST_CREATED)) {
            counter_post_created = MyLC_Utils.setCorrectValue_Number_Not0(newValue, counter_post_created);
        }
        else if(counterName.equals(SERVER_KEY_SECTION_COUNTERS_POST_LIKES)) {
            counter_post_likes = MyLC_Utils.setCorrectValue_Number_Not0(newValue, counter_post_likes);
        }
        else if(counterName.equals(SERVER_KEY_SECTION_COUNTERS_POST_VISUALIZATIONS)) {
            counter_post_visualizations = MyLC_Utils.setCorrectValue_Number_Not0(newValue, counter_post_visualizations);
        }
        else if(counterName.equals(SERVER_KEY_SECTION_COUNTERS_MESSAGES_SENT)) {
            counter_messages_sent = MyLC_Utils.setCorrectValue_Number_Not0(newValue, counter_messages_sent);
        }
        else if(counterName.equals(SERVER_KEY_SECTION_COUNTERS_LIVESTREAMING_SECONDS)) {
            counter_livestreaming_seconds = MyLC_Utils.setCorrectValue_Number_Not0(newValue, counter_livestreaming_seconds);
        }
        else if(counterName.equals(SERVER_KEY_SECTION_COUNTERS_TIMESTAMP_UPDATE)) {
            timestamp_update = MyLC_Utils.setCorrectValue_Number_Not0(newValue, timestamp_update);
        }

    }
    /**
     * dataType must not be null, since it is compared with equals. Every counter except
     * timestamp_update is written unchanged whatever the type.
     */
    public Map<String, Object> getDictionary(final String dataType) {
        MyLC_Utils.logCurrentMethod("MyLC_Section_Counters:getDictionary:");

        Map<String, Object> returnDictionary = new HashMap<>();

        //counters
        returnDictionary.put(SERVER_KEY_SECTION_COUNTERS_POST_CREATED, counter_post_created);
        returnDictionary.put(SERVER_KEY_SECTION_COUNTERS_POST_LIKES, counter_post_likes);
        returnDictionary.put(SERVER_KEY_SECTION_COUNTERS_POST_VISUALIZATIONS, counter_post_visualizations);
        returnDictionary.put(SERVER_KEY_SECTION_COUNTERS_MESSAGES_SENT, counter_messages_sent);
        returnDictionary.put(SERVER_KEY_SECTION_COUNTERS_LIVESTREAMING_SECONDS, counter_livestreaming_seconds);


        // For DATA_FOR_SERVER_CREATION or DATA_FOR_SERVER_UPDATE, the stored timestamp is ignored
        // and MyLC_Utils.getServerTimestamp() is written instead. Any other type, such as the
        // DATA_FOR_DATABASE used by MyLC_Section.printOnLog, writes timestamp_update as held.
        if(dataType.equals("DATA_FOR_SERVER_CREATION") || dataType.equals("DATA_FOR_SERVER_UPDATE") ) {
            //timestamp
            returnDictionary.put(SERVER_KEY_SECTION_COUNTERS_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
        }
        else {
            //timestamp
            returnDictionary.put(SERVER_KEY_SECTION_COUNTERS_TIMESTAMP_UPDATE, timestamp_update);
        }

        //return data
        return returnDictionary;
    }

    //JSON
    public void setFromJson(String jsonData) {
        MyLC_Utils.logCurrentMethod("MyLC_Section_Counters:setFromJson:");
        // Invalid JSON is only logged and leaves the counters as they were. Once parsing succeeds,
        // setFromDictionary resets all six fields, so earlier values are dropped even for keys the
        // JSON lacks.
        try {
            Map<String, Object> jsonDataDictionary = MyLC_Utils.jsonToMap(new JSONObject(jsonData));

            setFromDictionary(jsonDataDictionary);

        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + jsonData + "\"");
        }
    }
    public String getJson(final String dataType) {
        MyLC_Utils.logCurrentMethod("MyLC_Section_Counters:getJson:");

        Map<String, Object> returnDictionary = getDictionary(dataType);

        try {
            //Json -> String
            JSONObject json = new JSONObject(returnDictionary);
            return json.toString();
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + returnDictionary.toString() + "\"");
            // An empty string, not null, tells the caller that conversion failed.
            return "";
        }
    }


}
