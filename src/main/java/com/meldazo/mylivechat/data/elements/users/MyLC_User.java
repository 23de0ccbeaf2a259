/*
 * Holds one user as an id plus a public part and a private part, and converts the two parts to and
 * from nested maps and JSON text. setFromJson parses the text into a map through
 * MyLC_Utils.jsonToMap and passes it to setFromDictionary, which hands each sub-map to the
 * matching part. getJson goes the other way through getDictionary. The id takes part in none of
 * these conversions; only the constructor or a direct assignment sets it.
 */
package com.meldazo.mylivechat.data.elements.users;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_User {

    /**
     * Keys of the two nested maps. Both the reader and the writer use them, so renaming one
     * changes the map shape in both directions.
     */
    public static final String SERVER_KEY_USER_PUBLIC  = "public";
    public static final String SERVER_KEY_USER_PRIVATE = "private";

    //-----------------------------------------------------------------
    // Class details
    //-----------------------------------------------------------------

    // user id
    public String userId = "";

    // user details
    public MyLC_User_Public userPublic = new MyLC_User_Public();
    public MyLC_User_Private userPrivate = new MyLC_User_Private();

    //-----------------------------------------------------------------
    // CONSTRUCTOR
    //-----------------------------------------------------------------
    public MyLC_User(){
    }

    public MyLC_User(String _userId){
        this.userId = _userId;
    }

    //-----------------------------------------------------------------
    // Read data from dictionary
    //-----------------------------------------------------------------
    public void setFromDictionary( Map<String, Object>  map_data) {
        MyLC_Utils.logCurrentMethod("MyLC_User:setFromDictionary:");

        // ---   public :
        if(map_data.containsKey(SERVER_KEY_USER_PUBLIC)) {
            // A key that is present is handed on even if its value is null, and a value that is
            // not a Map throws ClassCastException here. An absent key leaves the existing part
            // untouched, so a map holding only the public key updates just that part.
            Map<String, Object> map_public =  (Map<String, Object> ) map_data.get(SERVER_KEY_USER_PUBLIC);
            this.userPublic.setFromDictionary(map_public);
        }

        // ---   private :
        if(map_data.containsKey(SERVER_KEY_USER_PRIVATE)) {
            // This runs after the public part, so an exception on this path leaves the public part
            // already replaced.
            Map<String, Object> map_private =  (Map<String, Object> ) map_data.get(SERVER_KEY_USER_PRIVATE);
            this.userPrivate.setFromDictionary(map_private);
        }
    }

    //-----------------------------------------------------------------
    // Write data to dictionary (or JSON)
    //-----------------------------------------------------------------
    public Map<String, Object> getDictionary( String _dataNature ) {
        MyLC_Utils.logCurrentMethod("MyLC_User:getDictionary:");

        // A fresh map is built on each call. A part that a caller has set to null is left out
        // rather than written as a null value, and _dataNature is passed down unchanged for each
        // part to interpret.
        Map<String, Object>  map_data =  new HashMap<>();

        // ---   public :
        if(this.userPublic != null)
            map_data.put(SERVER_KEY_USER_PUBLIC, this.userPublic.getDictionary(_dataNature));

        // ---   private :
        if(this.userPrivate != null)
            map_data.put(SERVER_KEY_USER_PRIVATE, this.userPrivate.getDictionary(_dataNature));

        return map_data;
    }

    //-----------------------------------------------------------------
    // Read data (from JSON)
    //-----------------------------------------------------------------
    public void setFromJson(String jsonObject) {
        MyLC_Utils.logCurrentMethod("MyLC_User:setFromJson:");

        try {
            // Any Throwable from parsing, conversion or the dictionary load is caught and logged
            // with the raw text. A failure part way through can therefore leave the public part
            // updated and the private part not.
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
        MyLC_Utils.logCurrentMethod("MyLC_User:getJson:");

        Map<String, Object> map = getDictionary(_dataNature);

        try {
            // On failure the map is logged and an empty string is returned instead of an exception
            // being thrown.
            JSONObject json = new JSONObject(map);
            return json.toString();
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + map.toString() + "\"");
        }

        return "";
    }

}
