/*
 * Holds a user's language and push token strings and converts them to and from a two-key map or
 * JSON text. setFromDictionary resets both fields to empty strings and then reads each key through
 * MyLC_Utils.getMapString. getDictionary writes back each field that is not null.
 */
package com.meldazo.mylivechat.data.elements.users;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_User_Private_Details {

    /**
     * Map keys for the two fields, used by both the reader and the writer.
     */
    public static final String SERVER_KEY_USER_DETAILS_LANGUAGE   = "language";
    public static final String SERVER_KEY_USER_DETAILS_PUSH_TOKEN = "push_token";

    //-----------------------------------------------------------------
    // Class details
    //-----------------------------------------------------------------

    public String  language = "";
    public String  push_token = "";

    /**
     * Shared by the constructor and each load, so nothing from an earlier load remains.
     */
    private void   reset() {
        language = "";
        push_token = "";
    }

    //-----------------------------------------------------------------
    // CONSTRUCTOR
    //-----------------------------------------------------------------
    public MyLC_User_Private_Details(){
        reset() ;
    }

    //-----------------------------------------------------------------
    // Read data from dictionary
    //-----------------------------------------------------------------
    public void setFromDictionary( Map<String, Object> map_data ) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Details:setFromDictionary:");

        this.reset();

        // Unlike the conversation and counter loaders, these reads pass no fallback value. Each
        // field becomes whatever getMapString returns for its key.
        this.language   = MyLC_Utils.getMapString(map_data, SERVER_KEY_USER_DETAILS_LANGUAGE);
        this.push_token   = MyLC_Utils.getMapString(map_data, SERVER_KEY_USER_DETAILS_PUSH_TOKEN);
    }

    //-----------------------------------------------------------------
    // Write data to dictionary (or JSON)
    //-----------------------------------------------------------------
    public Map<String, Object> getDictionary( String _dataNature ) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Details:getDictionary:");

        Map<String, Object>  map_data =  new HashMap<>();
        // An empty string is still written. Only a null field, which a direct assignment to these
        // public fields can produce, is left out.
        if(this.language != null) map_data.put(SERVER_KEY_USER_DETAILS_LANGUAGE, this.language );
        if(this.push_token != null) map_data.put(SERVER_KEY_USER_DETAILS_PUSH_TOKEN, this.push_token );

        return map_data;
    }

    //-----------------------------------------------------------------
    // Read data (from JSON)
    //-----------------------------------------------------------------
    public void setFromJson(String jsonObject) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Details:setFromJson:");

        try {
            // Errors from parsing or loading are logged and swallowed. The fields are then either
            // as they were before or as far as the load got.
            JSONObject json = new JSONObject(jsonObject);
            setFromDictionary( MyLC_Utils.jsonToMap(json) );

        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + jsonObject + "\"");
        }
    }

    //-----------------------------------------------------------------
    // Write data (to JSON)
    //-----------------------------------------------------------------
    public String getJson(String _dataNature){
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Details:getJson:");

        Map<String, Object> map = getDictionary(_dataNature);

        try {
            // Returns an empty string, after logging, if the conversion throws.
            JSONObject json = new JSONObject(map);
            return json.toString();
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + map.toString() + "\"");
        }

        return "";
    }

}
