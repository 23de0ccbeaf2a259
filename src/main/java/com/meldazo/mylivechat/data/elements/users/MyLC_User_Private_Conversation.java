/*
 * Represents one entry in a user's conversation list. It holds the conversation id, its type and
 * status strings, the id of the last message read, a notification status, and four long
 * timestamps. setFromDictionary resets every field and then reads each one from the map through
 * MyLC_Utils helpers. getDictionary writes the fields back, but it replaces the update timestamp
 * with MyLC_Utils.getServerTimestamp() when the caller asks for server creation or update data.
 * copy overwrites this object from another in place, which lets the list class refresh an entry
 * that other code may still hold a reference to.
 */
package com.meldazo.mylivechat.data.elements.users;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_User_Private_Conversation {

    /**
     * Each map key matches its field name one to one, and both getDictionary and setFromDictionary
     * use these keys.
     */
    public static final String SERVER_KEY_USER_CONV_ID         = "conversationId";
    public static final String SERVER_KEY_USER_CONV_TYPE       = "conversation_type";
    public static final String SERVER_KEY_USER_CONV_STATUS     = "status";
    public static final String SERVER_KEY_USER_CONV_LAST_MESSAGE_READ_ID  = "last_message_readId";

    public static final String SERVER_KEY_USER_CONV_STATUS_NOTIFICATIONS = "status_notifications";

    public static final String SERVER_KEY_USER_CONV_TIMESTAMP_INVITED      = "timestamp_invited";
    public static final String SERVER_KEY_USER_CONV_TIMESTAMP_JOINED       = "timestamp_joined";
    public static final String SERVER_KEY_USER_CONV_TIMESTAMP_UPDATE       = "timestamp_update";
    public static final String SERVER_KEY_USER_CONV_LAST_MESSAGE_READ_TIMESTAMP  = "last_message_read_timestamp";

    //-----------------------------------------------------------------
    // Class details
    //-----------------------------------------------------------------

    public String  conversationId = "";
    public String  conversation_type = "";
    public String  status = "";
    public String  last_message_readId = "";

    public String  status_notifications = "";

    /**
     * The timestamps are plain longs whose reset value is 0. getDictionary always writes all four
     * of them, even when they are 0.
     */
    public long     timestamp_invited = 0;
    public long     timestamp_joined = 0;
    public long     timestamp_update = 0;
    public long     last_message_read_timestamp = 0;

    /**
     * Gives every field its start value. The constructor and each load both call it, so no field
     * from an earlier load survives a new one.
     */
    private void   reset() {
        conversationId = "";
        conversation_type = "";
        status = "";
        status_notifications = "" ;
        timestamp_invited = 0;
        timestamp_joined = 0;
        timestamp_update = 0;
        last_message_readId = "";
        last_message_read_timestamp = 0;
    }

    //-----------------------------------------------------------------
    // CONSTRUCTOR
    //-----------------------------------------------------------------
    public MyLC_User_Private_Conversation(){
        reset() ;
    }

    //-----------------------------------------------------------------
    // Read data from dictionary
    //-----------------------------------------------------------------
    public void setFromDictionary( Map<String, Object> map_data ) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Conversation:setFromDictionary:");
        // Because reset runs first, the fallback arguments passed below (this.conversationId,
        // this.timestamp_invited and the others) always hold the reset values, an empty string or
        // 0, and never data from a previous load.
        reset();

        this.conversationId   = MyLC_Utils.getMapString_NotEmpty(map_data, SERVER_KEY_USER_CONV_ID, this.conversationId);
        // The plain getMapString reads take no fallback argument, unlike the id and timestamp
        // reads.
        this.conversation_type = MyLC_Utils.getMapString(map_data, SERVER_KEY_USER_CONV_TYPE);
        this.status           = MyLC_Utils.getMapString(map_data, SERVER_KEY_USER_CONV_STATUS);
        this.last_message_readId     = MyLC_Utils.getMapString(map_data, SERVER_KEY_USER_CONV_LAST_MESSAGE_READ_ID);

        this.status_notifications = MyLC_Utils.getMapString(map_data, SERVER_KEY_USER_CONV_STATUS_NOTIFICATIONS);

        this.timestamp_invited = MyLC_Utils.getMapNumberNot0(map_data, SERVER_KEY_USER_CONV_TIMESTAMP_INVITED, this.timestamp_invited);
        this.timestamp_joined = MyLC_Utils.getMapNumberNot0(map_data, SERVER_KEY_USER_CONV_TIMESTAMP_JOINED, this.timestamp_joined);

        this.timestamp_update = MyLC_Utils.getMapNumberNot0(map_data, SERVER_KEY_USER_CONV_TIMESTAMP_UPDATE, this.timestamp_update);
        this.last_message_read_timestamp = MyLC_Utils.getMapNumberNot0(map_data, SERVER_KEY_USER_CONV_LAST_MESSAGE_READ_TIMESTAMP, this.last_message_read_timestamp);
    }

    //-----------------------------------------------------------------
    // Write data to dictionary (or JSON)
    //-----------------------------------------------------------------
    public Map<String, Object> getDictionary( String _dataNature ){
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Conversation:getDictionary:");

        Map<String, Object>  map_data =  new HashMap<>();
        // A string field is written only when it is non-null. A null, which copy or a direct
        // assignment can bring in, drops that key from the map instead of storing a null.
        if(this.conversationId != null) map_data.put(SERVER_KEY_USER_CONV_ID, this.conversationId );
        if(this.conversation_type != null) map_data.put(SERVER_KEY_USER_CONV_TYPE, this.conversation_type );
        if(this.status != null) map_data.put(SERVER_KEY_USER_CONV_STATUS, this.status );
        if(this.last_message_readId != null) map_data.put(SERVER_KEY_USER_CONV_LAST_MESSAGE_READ_ID, this.last_message_readId );

        if(this.status_notifications != null) map_data.put(SERVER_KEY_USER_CONV_STATUS_NOTIFICATIONS, this.status_notifications );

        // Each long is boxed into a Long in the map.
        map_data.put(SERVER_KEY_USER_CONV_TIMESTAMP_JOINED, this.timestamp_joined );
        map_data.put(SERVER_KEY_USER_CONV_TIMESTAMP_INVITED, this.timestamp_invited );
        map_data.put(SERVER_KEY_USER_CONV_LAST_MESSAGE_READ_TIMESTAMP, this.last_message_read_timestamp );

        // _dataNature must not be null, because equals is called on it. For either of the two
        // server data kinds the stored timestamp_update is ignored and the result of
        // getServerTimestamp is written. For any other string the stored field goes out as is, so
        // a value loaded as 1000 is written as 1000.
        if( _dataNature.equals("DATA_FOR_SERVER_UPDATE") || _dataNature.equals("DATA_FOR_SERVER_CREATION") )
            map_data.put(SERVER_KEY_USER_CONV_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
        else
            map_data.put(SERVER_KEY_USER_CONV_TIMESTAMP_UPDATE, this.timestamp_update );

        return map_data;
    }

    //-----------------------------------------------------------------
    // Read data (from JSON)
    //-----------------------------------------------------------------
    public void setFromJson(String jsonObject) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Conversation:setFromJson:");

        try {
            // Errors from parsing or loading are caught and logged. A failure inside
            // setFromDictionary, which happens after its reset, can leave the fields reset or only
            // partly loaded.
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
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Conversation:getJson:");

        Map<String, Object> map = getDictionary(_dataNature);

        try {
            // On failure an empty string comes back instead of an exception.
            JSONObject json = new JSONObject(map);
            return json.toString();
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + map.toString() + "\"");
        }

        return "";
    }

    //-----------------------------------------------------------------
    // Copy from another conversation object
    //-----------------------------------------------------------------
    public void copy(MyLC_User_Private_Conversation conv){
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Conversation:copy");

        // conv must not be null. All nine fields are copied, including the conversation id, so
        // this object takes on conv's identity. The strings are shared by reference, and because
        // they are immutable they cannot change through either object.
        this.conversationId          = conv.conversationId;
        this.conversation_type       = conv.conversation_type;
        this.status                  = conv.status;
        this.status_notifications    = conv.status_notifications;
        this.timestamp_invited       = conv.timestamp_invited;
        this.timestamp_joined        = conv.timestamp_joined;
        this.timestamp_update        = conv.timestamp_update;
        this.last_message_readId            = conv.last_message_readId;
        this.last_message_read_timestamp    = conv.last_message_read_timestamp;
    }

}
