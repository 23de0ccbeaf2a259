/*
 * Wraps one constant's details under the "details" key and converts it to and from maps and JSON
 * strings. Incoming JSON is parsed into a map with MyLC_Utils.jsonToMap, and setFromDictionary
 * then hands the "details" submap to MyLC_Constant_Details. The reverse path builds the map from
 * details.getDictionary and serializes it with JSONObject. The dataFor tag is passed through
 * unchanged, so the details object decides how its timestamp is written.
 */
package com.meldazo.mylivechat.data.elements.constants;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_Constant {
    public static final String SERVER_KEY_CONSTANT_DETAILS = "details";
    public MyLC_Constant_Details details = new MyLC_Constant_Details();

    public MyLC_Constant() {
    }

    /**
     * If the map lacks "details", the current details are kept as they are; if the key is present,
     * its value must be a Map or the cast throws ClassCastException.
     */
    public void setFromDictionary(Map<String, Object> dictionary) {
        MyLC_Utils.logCurrentMethod("MyLC_Constant:setFromDictionary:");
        if (dictionary.containsKey(SERVER_KEY_CONSTANT_DETAILS)) {
            Map<String, Object> detailsMap = (Map<String, Object>) dictionary.get(SERVER_KEY_CONSTANT_DETAILS);
            details.setFromDictionary(detailsMap);
        }
    }
    public Map<String, Object> getDictionary(String dataFor) {
        MyLC_Utils.logCurrentMethod("MyLC_Constant:getDictionary:");
        Map<String, Object> dictionary = new HashMap<>();
        if (details != null)
            dictionary.put(SERVER_KEY_CONSTANT_DETAILS, details.getDictionary(dataFor));
        return dictionary;
    }

    public void setFromJson(String json) {
        MyLC_Utils.logCurrentMethod("MyLC_Constant:setFromJson:");
        try {
            JSONObject jObject = new JSONObject(json);
            Map<String, Object> map = MyLC_Utils.jsonToMap(jObject);
            setFromDictionary(map);
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + json + "\"");
        }
    }
    public String getJson(String dataFor) {
        MyLC_Utils.logCurrentMethod("MyLC_Constant:getJson:");
        Map<String, Object> dictionary = getDictionary(dataFor);
        String json = "";
        try {
            JSONObject obj = new JSONObject(dictionary);
            json =  obj.toString();
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + dictionary.toString() + "\"");
        }
        return json;
    }

    public void printOnLog() {
        // Uses DATA_FOR_DATABASE, so the stored timestamp is printed rather than a fresh server
        // timestamp.
        Log.d("REUMALIVE", "MyLC_Constant: " + this.getJson("DATA_FOR_DATABASE"));
    }
}
