/*
 * Holds a user's last-online time as a single long and converts it to and from the server's map
 * and JSON forms. setFromJson parses into a map and passes it to setFromDictionary, which resets
 * the value to 0 before reading it. getDictionary and getJson go the other way, with the request
 * type deciding whether the current server time or the stored value is written.
 */
package com.meldazo.mylivechat.data.elements.users;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_User_Public_Status {
    public static final String SERVER_KEY_USER_LAST_ONLINE_TIMESTAMP = "last_online_timestamp";

    public static final String KEY_USER_PUBLIC_IS_OFFLINE = "OFFLINE";
    public static final String KEY_USER_PUBLIC_IS_ONLINE = "ONLINE";

    public long last_online_timestamp;


    public MyLC_User_Public_Status() {
        reset();
    }

    private void reset() {
        last_online_timestamp = 0;
    }




    /**
     * Reset runs first, so the fallback passed for the timestamp is 0 rather than the previously
     * held value.
     */
    public void setFromDictionary(Map<String,Object> dictionary) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Status:setFromDictionary:");
        reset();

        last_online_timestamp = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_USER_LAST_ONLINE_TIMESTAMP, last_online_timestamp);
    }



    public Map<String,Object> getDictionary(String request_type) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Status:getDictionary:");

        Map<String,Object> dictionary = new HashMap<>();

        // Creation and update requests both write the current server time, and any other request
        // type sends the stored value. request_type must not be null because equals is called on
        // it.
        if (request_type.equals("DATA_FOR_SERVER_CREATION") || request_type.equals("DATA_FOR_SERVER_UPDATE"))
            dictionary.put(SERVER_KEY_USER_LAST_ONLINE_TIMESTAMP, MyLC_Utils.getServerTimestamp());
        else
            dictionary.put(SERVER_KEY_USER_LAST_ONLINE_TIMESTAMP, last_online_timestamp);

        return  dictionary;
    }



    /**
     * On a parse failure the error is logged and the old timestamp is kept, since
     * setFromDictionary never runs.
     */
    public void setFromJson(String jsonString) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Status:setFromJson:");
        try {
            JSONObject json = new JSONObject(jsonString);
            setFromDictionary(MyLC_Utils.jsonToMap(json));
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + jsonString + "\"");
        }
    }


    /**
     * Returns an empty string, not null, if the map cannot be turned into JSON.
     */
    public String getJson(String request_type) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Status:getJson:");

        Map<String,Object> dictionary = getDictionary(request_type);
        try {
            JSONObject json = new JSONObject(dictionary);
            return json.toString();
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + dictionary.toString() + "\"");
        }

        return "";
    }



    public Date last_online_timestamp_AsDate() {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Status:last_online_timestamp_AsDate:");
        return MyLC_Utils.getDateFromTimestamp(last_online_timestamp);
    }






}
