/*
 * Holds one constant record (id, value, update timestamp and availability status) and maps it to
 * and from a string-keyed map and JSON. setFromDictionary clears every field through reset before
 * reading, so fields absent from the map go back to "" or 0 rather than keeping earlier values.
 * getDictionary uses the dataFor tag to choose between the stored timestamp and a fresh server
 * timestamp. The JSON methods wrap these two map methods.
 */
package com.meldazo.mylivechat.data.elements.constants;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_Constant_Details {
    public static final String SERVER_KEY_CONSTANTS_DETAILS_CONSTANT_ID = "constantId";
    public static final String SERVER_KEY_CONSTANTS_DETAILS_VALUE = "value";
    public static final String SERVER_KEY_CONSTANTS_DETAILS_TIMESTAMP_UPDATE = "timestamp_update";
    public static final String SERVER_KEY_CONSTANTS_DETAILS_AVAILABILITY_STATUS = "availability_status";
    public String constantId;
    public String value;
    public long timestamp_update;
    public String availability_status;

    public MyLC_Constant_Details() {
        this.reset();
    }
    /**
     * Defaults shared by the constructor and setFromDictionary: empty strings and a 0 timestamp.
     */
    private void reset() {
        this.constantId = "";
        this.value = "";
        this.timestamp_update = 0;
        this.availability_status = "";
    }

    public void setFromDictionary(Map<String, Object> dictionary) {
        MyLC_Utils.logCurrentMethod("MyLC_Constant_Details:setFromDictionary:");
        // Because reset runs first, the fallbacks passed to the helpers below are always "" and 0,
        // never the object's earlier values.
        this.reset();
        this.constantId = MyLC_Utils.getMapString_NotEmpty(dictionary, SERVER_KEY_CONSTANTS_DETAILS_CONSTANT_ID, this.constantId);
        this.value = MyLC_Utils.getMapString(dictionary, SERVER_KEY_CONSTANTS_DETAILS_VALUE);
        this.timestamp_update = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_CONSTANTS_DETAILS_TIMESTAMP_UPDATE, this.timestamp_update);
        this.availability_status = MyLC_Utils.getMapString(dictionary, SERVER_KEY_CONSTANTS_DETAILS_AVAILABILITY_STATUS);
    }
    public Map<String, Object> getDictionary(String dataFor) {
        MyLC_Utils.logCurrentMethod("MyLC_Constant_Details:getDictionary:");
        Map<String, Object> dictionary = new HashMap<>();
        if (this.constantId != null)
            dictionary.put(SERVER_KEY_CONSTANTS_DETAILS_CONSTANT_ID, this.constantId);
        if (this.value != null)
            dictionary.put(SERVER_KEY_CONSTANTS_DETAILS_VALUE, this.value);

        // dataFor must be non-null or equals throws. For the two server tags, the stored
        // timestamp_update is ignored and MyLC_Utils.getServerTimestamp() is written instead. Any
        // other tag, such as DATA_FOR_DATABASE, writes the stored value, which is 0 right after
        // construction.
        if (dataFor.equals("DATA_FOR_SERVER_UPDATE") || dataFor.equals("DATA_FOR_SERVER_CREATION"))
            dictionary.put(SERVER_KEY_CONSTANTS_DETAILS_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
        else
            dictionary.put(SERVER_KEY_CONSTANTS_DETAILS_TIMESTAMP_UPDATE, this.timestamp_update);

        if (this.availability_status != null)
            dictionary.put(SERVER_KEY_CONSTANTS_DETAILS_AVAILABILITY_STATUS, this.availability_status);
        return dictionary;
    }

    public void setFromJson(String json) {
        MyLC_Utils.logCurrentMethod("MyLC_Constant_Details:setFromJson:");
        try {
            JSONObject jObject = new JSONObject(json);
            Map<String, Object> map = MyLC_Utils.jsonToMap(jObject);
            setFromDictionary(map);
        } catch (Throwable t) {
            // When the JSONObject constructor fails, the fields are left untouched because
            // setFromDictionary is never reached.
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + json + "\"");
        }
    }
    public String getJson(String dataFor) {
        MyLC_Utils.logCurrentMethod("MyLC_Constant_Details:getJson:");
        Map<String, Object> dictionary = getDictionary(dataFor);
        String json = "";
        try {
            JSONObject obj = new JSONObject(dictionary);
            json =  obj.toString();
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + dictionary.toString() + "\"");
        }
        // Returns "" if building or serializing the JSONObject fails.
        return json;
    }

    /**
     * Only the exact string "DISABLED" counts as unavailable; "", null or any other status yields
     * true.
     */
    public boolean isStatusAvailable(){
        if ("DISABLED".equals(this.availability_status))
            return false;
        return true;
    }
}
