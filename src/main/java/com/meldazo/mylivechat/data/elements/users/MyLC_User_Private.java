/*
 * Holds the private side of a user as four parts (conversations, details, counters and posts) and
 * maps each part to a key in a nested map. setFromDictionary checks the keys in the order
 * conversations, posts, counters, details, and hands each sub-map that is present to its part.
 * getDictionary builds the same shape from the non-null parts. setFromJson and getJson wrap those
 * two with JSON parsing and printing, and they log and swallow any error.
 */
package com.meldazo.mylivechat.data.elements.users;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_User_Private {

    // user private keys
    public static final String SERVER_KEY_USER_PRIVATE_CONVERSATIONS= "conversations";
    /**
     * These are the four keys of the nested map. The same constants drive both reading and
     * writing, so the map layout is identical in both directions.
     */
    public static final String SERVER_KEY_USER_PRIVATE_DETAILS      = "details";
    public static final String SERVER_KEY_USER_PRIVATE_COUNTERS     = "counters";
    public static final String SERVER_KEY_USER_PRIVATE_POSTS        = "posts";

    //-----------------------------------------------------------------
    // Class details
    //-----------------------------------------------------------------

    public MyLC_User_Private_Conversations conversations = new MyLC_User_Private_Conversations();
    /**
     * Each part is created up front. A fresh object can therefore be written out at once, and a
     * load can fill the parts in place without creating them.
     */
    public MyLC_User_Private_Details       details       = new MyLC_User_Private_Details();
    public MyLC_User_Private_Counters      counters      = new MyLC_User_Private_Counters();
    public MyLC_User_Private_Posts         posts      = new MyLC_User_Private_Posts();

    //-----------------------------------------------------------------
    // CONSTRUCTOR
    //-----------------------------------------------------------------
    public MyLC_User_Private(){
    }

    //-----------------------------------------------------------------
    // Read data from dictionary
    //-----------------------------------------------------------------
    public void setFromDictionary( Map<String, Object>  map_data) {
        // map_data must not be null, because containsKey is called on it directly.
        MyLC_Utils.logCurrentMethod("MyLC_User_Private:setFromDictionary:");

        // ---   conversations :
        if(map_data.containsKey(SERVER_KEY_USER_PRIVATE_CONVERSATIONS)) {
            // An absent key leaves the current part as it was, so a partial map updates only the
            // parts it names. A value that is not a Map throws ClassCastException and stops the
            // remaining parts from loading.
            Map<String, Object> map_conversations =  (Map<String, Object> ) map_data.get(SERVER_KEY_USER_PRIVATE_CONVERSATIONS);
            this.conversations.setFromDictionary(map_conversations);
        }

        // ---   posts :
        if(map_data.containsKey(SERVER_KEY_USER_PRIVATE_POSTS)) {
            Map<String, Object> map_posts =  (Map<String, Object> ) map_data.get(SERVER_KEY_USER_PRIVATE_POSTS);
            this.posts.setFromDictionary(map_posts);
        }

        // ---   counters :
        if(map_data.containsKey(SERVER_KEY_USER_PRIVATE_COUNTERS)) {
            Map<String, Object> map_counters =  (Map<String, Object> ) map_data.get(SERVER_KEY_USER_PRIVATE_COUNTERS);
            this.counters.setFromDictionary(map_counters);
        }

        // ---   details :
        if(map_data.containsKey(SERVER_KEY_USER_PRIVATE_DETAILS)) {
            // Details load last, so a failure in an earlier part leaves them unchanged.
            Map<String, Object> map_details =  (Map<String, Object> ) map_data.get(SERVER_KEY_USER_PRIVATE_DETAILS);
            this.details.setFromDictionary(map_details);
        }


    }

    //-----------------------------------------------------------------
    // Write data to dictionary (or JSON)
    //-----------------------------------------------------------------
    public Map<String, Object> getDictionary( String _dataNature ) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private:getDictionary:");

        // A part that a caller has replaced with null is left out of the output rather than stored
        // as a null value.
        Map<String, Object>  map_data =  new HashMap<>();

        // ---   conversations :
        if(this.conversations != null)
            map_data.put(SERVER_KEY_USER_PRIVATE_CONVERSATIONS, this.conversations.getDictionary(_dataNature));
        // ---   posts :
        if(this.posts != null)
            map_data.put(SERVER_KEY_USER_PRIVATE_POSTS, this.posts.getDictionary(_dataNature));
        // ---   counters :
        if(this.counters != null)
            map_data.put(SERVER_KEY_USER_PRIVATE_COUNTERS, this.counters.getDictionary(_dataNature));

        // ---   details :
        if(this.details != null)
            map_data.put(SERVER_KEY_USER_PRIVATE_DETAILS, this.details.getDictionary(_dataNature));

        return map_data;
    }

    //-----------------------------------------------------------------
    // Read data (from JSON)
    //-----------------------------------------------------------------
    public void setFromJson(String jsonObject) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private:setFromJson:");

        try {
            // Errors from any of the four part loads are caught here too. The parts loaded before
            // the failing one keep their new values.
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
        MyLC_Utils.logCurrentMethod("MyLC_User_Private:getJson:");

        Map<String, Object> map = getDictionary(_dataNature);

        try {
            // Returns an empty string, after logging the map, if building or printing the JSON
            // throws.
            JSONObject json = new JSONObject(map);
            return json.toString();
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + map.toString() + "\"");
        }

        return "";
    }

}
