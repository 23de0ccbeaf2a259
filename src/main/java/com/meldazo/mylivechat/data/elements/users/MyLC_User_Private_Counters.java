/*
 * Holds three private per-user counters and an update timestamp as longs, and converts them to and
 * from a flat map. setFromDictionary resets every value to 0 and then reads each key through
 * MyLC_Utils.getMapNumberNot0. setSingleCounter updates one value, chosen by its map key, through
 * MyLC_Utils.setCorrectValue_Number_Not0. getDictionary always writes all four keys, and it puts
 * MyLC_Utils.getServerTimestamp() in place of the timestamp when writing server creation or update
 * data.
 */
package com.meldazo.mylivechat.data.elements.users;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_User_Private_Counters {

    /**
     * These keys serve both as map keys and as the selectors that setSingleCounter accepts.
     */
    public static final String SERVER_KEY_USER_COUNTER_PRIVATE_MESSAGES_SENT = "counter_private_messages_sent";
    public static final String SERVER_KEY_USER_COUNTER_PRIVATE_CONVERSATION_CREATED = "counter_private_conversation_created";
    public static final String SERVER_KEY_USER_COUNTER_PRIVATE_LIVESTREAMING_SECONDS = "counter_private_livestreaming_seconds";
    public static final String SERVER_KEY_USER_COUNTER_PRIVATE_TIMESTAMP_UPDATE = "timestamp_update";

    //-----------------------------------------------------------------
    // Class details
    //-----------------------------------------------------------------

    public long counter_private_messages_sent = 0;
    public long counter_private_conversation_created = 0;
    public long counter_private_livestreaming_seconds = 0;
    /**
     * This field has no initializer, but as a long it starts at 0, and reset sets it to 0 again.
     */
    public long timestamp_update;

    /**
     * Called by the constructor and at the start of each load, so values from an earlier load
     * never carry over.
     */
    private void reset(){
        this.counter_private_messages_sent = 0;
        this.counter_private_conversation_created = 0;
        this.counter_private_livestreaming_seconds = 0;
        this.timestamp_update = 0;
    }

    //-----------------------------------------------------------------
    // CONSTRUCTOR
    //-----------------------------------------------------------------
    public MyLC_User_Private_Counters(){
        reset();
    }

    //-----------------------------------------------------------------
    // Read data from dictionary
    //-----------------------------------------------------------------
    public void setFromDictionary( Map<String, Object> map_data ) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Counters:setFromDictionary:");

        this.reset();

        // After the reset, each fallback argument passed below is always 0, never the previous
        // counter value.
        this.counter_private_messages_sent = MyLC_Utils.getMapNumberNot0(map_data, SERVER_KEY_USER_COUNTER_PRIVATE_MESSAGES_SENT, this.counter_private_messages_sent  );
        this.counter_private_conversation_created = MyLC_Utils.getMapNumberNot0(map_data, SERVER_KEY_USER_COUNTER_PRIVATE_CONVERSATION_CREATED, this.counter_private_conversation_created  );
        this.counter_private_livestreaming_seconds = MyLC_Utils.getMapNumberNot0(map_data, SERVER_KEY_USER_COUNTER_PRIVATE_LIVESTREAMING_SECONDS, this.counter_private_livestreaming_seconds  );
        this.timestamp_update = MyLC_Utils.getMapNumberNot0(map_data, SERVER_KEY_USER_COUNTER_PRIVATE_TIMESTAMP_UPDATE, this.timestamp_update );

    }

    //-----------------------------------------------------------------
    // Update single counter
    //-----------------------------------------------------------------
    public void setSingleCounter(String counterKey, long value){
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Counters:setSingleCounter");

        // counterKey must not be null. Matching is by exact string equality, and a key that
        // matches none of the four branches, such as a misspelt one, changes nothing and reports
        // nothing. The timestamp key is accepted here as well as the three counters, and each
        // branch passes the field's current value along with the new one.
        if(counterKey.equals(SERVER_KEY_USER_COUNTER_PRIVATE_MESSAGES_SENT))
            this.counter_private_messages_sent = MyLC_Utils.setCorrectValue_Number_Not0(value, this.counter_private_messages_sent);
        else if(counterKey.equals(SERVER_KEY_USER_COUNTER_PRIVATE_CONVERSATION_CREATED))
            this.counter_private_conversation_created = MyLC_Utils.setCorrectValue_Number_Not0(value, this.counter_private_conversation_created);
        else if(counterKey.equals(SERVER_KEY_USER_COUNTER_PRIVATE_LIVESTREAMING_SECONDS))
            this.counter_private_livestreaming_seconds = MyLC_Utils.setCorrectValue_Number_Not0(value, this.counter_private_livestreaming_seconds);
        else if(counterKey.equals(SERVER_KEY_USER_COUNTER_PRIVATE_TIMESTAMP_UPDATE))
            this.timestamp_update = MyLC_Utils.setCorrectValue_Number_Not0(value, this.timestamp_update);
    }

    //-----------------------------------------------------------------
    // Write data to dictionary (or JSON)
    //-----------------------------------------------------------------
    public Map<String, Object> getDictionary( String _dataNature ) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Counters:getDictionary:");

        Map<String, Object>  map_data =  new HashMap<>();
        // The counters are written even when 0, each boxed as a Long.
        map_data.put(SERVER_KEY_USER_COUNTER_PRIVATE_MESSAGES_SENT, this.counter_private_messages_sent);
        map_data.put(SERVER_KEY_USER_COUNTER_PRIVATE_CONVERSATION_CREATED, this.counter_private_conversation_created);
        map_data.put(SERVER_KEY_USER_COUNTER_PRIVATE_LIVESTREAMING_SECONDS, this.counter_private_livestreaming_seconds);

        // _dataNature must not be null. For the two server kinds the stored timestamp_update is
        // not written, and the result of getServerTimestamp goes in its place. Any other value
        // writes the field as is.
        if( _dataNature.equals("DATA_FOR_SERVER_CREATION") || _dataNature.equals("DATA_FOR_SERVER_UPDATE") )
            map_data.put(SERVER_KEY_USER_COUNTER_PRIVATE_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
        else
            map_data.put(SERVER_KEY_USER_COUNTER_PRIVATE_TIMESTAMP_UPDATE, this.timestamp_update);

        return map_data;
    }

    //-----------------------------------------------------------------
    // Read data (from JSON)
    //-----------------------------------------------------------------
    public void setFromJson(String jsonObject) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Counters:setFromJson:");

        try {
            // Parse and load errors are caught and logged. A failure inside setFromDictionary,
            // which happens after its reset, leaves the counters at 0 or only partly loaded.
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
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Counters:getJson:");

        Map<String, Object> map = getDictionary(_dataNature);

        try {
            // Returns an empty string, after logging, if building or printing the JSON throws.
            JSONObject json = new JSONObject(map);
            return json.toString();
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + map.toString() + "\"");
        }

        return "";
    }

}
