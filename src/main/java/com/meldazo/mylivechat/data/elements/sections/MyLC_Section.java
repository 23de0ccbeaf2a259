/*
 * Models one section as two child objects, details and counters, and converts it to and from a
 * nested map that holds the two sub-maps under the "details" and "counters" keys. Incoming JSON
 * text goes through MyLC_Utils.jsonToMap into setFromDictionary. Outgoing data goes from
 * getDictionary into an org.json JSONObject. The map form is the single exchange format. The
 * dataType string passes unchanged to both children, and each child decides from it whether its
 * timestamps are stamped fresh or copied from the stored fields.
 */
package com.meldazo.mylivechat.data.elements.sections;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * MyLC_Section
 **/
public class MyLC_Section {
    //----------------------------------------------------------------------------------------------
    //MEMBER VARIABLES
    /**
     * SERVER DATA
     */
    public static final String SERVER_KEY_SECTION_DETAILS = "details";
    public static final String SERVER_KEY_SECTION_COUNTERS = "counters";


    //sections types
    public static final String SECTION_TYPE_NORMAL = "SECTION_TYPE_NORMAL";
    public static final String SECTION_TYPE_ADMIN = "SECTION_TYPE_ADMIN";
    public static final String SECTION_TYPE_SPONSOR = "SECTION_TYPE_SPONSOR";

    //fields
    public MyLC_Section_Details details;
    public MyLC_Section_Counters counters;


    //----------------------------------------------------------------------------------------------
    //CONSTRUCTOR
    public MyLC_Section() {
        // Both children are created here so setFromDictionary can write into them straight away.
        details = new MyLC_Section_Details();
        counters = new MyLC_Section_Counters();
    }


    //----------------------------------------------------------------------------------------------
    //MANAGE DATA

    //SERVER DICTIONARY
    public void setFromDictionary(Map<String, Object> dictionaryData) {
        MyLC_Utils.logCurrentMethod("MyLC_Section:setFromDictionary:");

        //details
        if (dictionaryData.containsKey(SERVER_KEY_SECTION_DETAILS)) {
            Map<String, Object> sectionDetails = (Map<String, Object>) dictionaryData.get(SERVER_KEY_SECTION_DETAILS);
            details.setFromDictionary(sectionDetails);
        }

        //counters
        if (dictionaryData.containsKey(SERVER_KEY_SECTION_COUNTERS)) {
            Map<String, Object> sectionCounters = (Map<String, Object>) dictionaryData.get(SERVER_KEY_SECTION_COUNTERS);
            counters.setFromDictionary(sectionCounters);
        }
    }
    public Map<String, Object> getDictionary(final String dataType) {
        MyLC_Utils.logCurrentMethod("MyLC_Section:getDictionary:");

        Map<String, Object> returnDictionary = new HashMap<>();

        //details
        if(details != null ) {
            returnDictionary.put(SERVER_KEY_SECTION_DETAILS, details.getDictionary(dataType));
        }

        //counters
        if(counters != null ) {
            returnDictionary.put(SERVER_KEY_SECTION_COUNTERS, counters.getDictionary(dataType));
        }

        return returnDictionary;
    }

    //JSON
    public void setFromJson(String jsonData) {
        MyLC_Utils.logCurrentMethod("MyLC_Section:setFromJson:");
        // If the text is not valid JSON, the error is only logged and the section keeps its old
        // contents. A failure inside setFromDictionary can leave details already replaced while
        // counters are not.
        try {
            Map<String, Object> jsonDataDictionary = MyLC_Utils.jsonToMap(new JSONObject(jsonData));

            setFromDictionary(jsonDataDictionary);

        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + jsonData + "\"");
        }
    }
    public String getJson(final String dataType) {
        MyLC_Utils.logCurrentMethod("MyLC_Section:getJson:");

        Map<String, Object> returnDictionary = getDictionary(dataType);

        try {
            //Json -> String
            JSONObject json = new JSONObject(returnDictionary);
            return json.toString();
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + returnDictionary.toString() + "\"");
            // On failure the caller gets an empty string, not null.
            return "";
        }
    }


    //PRINT ON LOG
    public void printOnLog() {
        // Uses the DATA_FOR_DATABASE type so the child maps carry the stored timestamps rather
        // than a fresh server timestamp.
        Log.d("REUMALIVE", "MyLC_Section: " + getJson("DATA_FOR_DATABASE"));
    }


}
