/*
 * Records one participant's membership in a conversation: user id, invitation status, and the
 * times of last typing, invitation, joining and status change. It converts to and from server maps
 * and JSON like the other conversation records. Here the purpose string picks which of the four
 * timestamps are restamped with MyLC_Utils.getServerTimestamp() and which are copied from the
 * fields. isUserWriting reads timestamp_lastWriting to decide whether the user is typing.
 */
package com.meldazo.mylivechat.data.elements.conversations;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_Conversation_User {

    /* INFO for MyLC_Conversation_User.status:
        PENDING=qui ha ricevuto invito ma non ha ancora accettato;
        ACTIVE=chi ha accettato l'invito o chi ha creato la chat;
        LEFT=chi ha lasciato;
        REJECT=chi ha rifiutato l'invito;
    */

    /* SERVER */
    public static final String SERVER_KEY_CONV_USERS_ID = "userId";
    public static final String SERVER_KEY_CONV_USERS_STATUS = "status";
    public static final String SERVER_KEY_CONV_USERS_TIMESTAMP_LAST_WRITING = "timestamp_lastWriting";
    public static final String SERVER_KEY_CONV_USERS_TIMESTAMP_INVITED = "timestamp_invited";
    public static final String SERVER_KEY_CONV_USERS_TIMESTAMP_JOINED = "timestamp_joined";
    public static final String SERVER_KEY_CONV_USERS_TIMESTAMP_STATUS_UPDATE = "timestamp_status_update";

    /**
     * These are the values meant for status, but setFromDictionary stores what getMapString
     * returns without checking it against them.
     */
    public static final String CONV_USERS_STATUS_PENDING_INVITATION = "PENDING";
    public static final String CONV_USERS_STATUS_ACTIVE = "ACTIVE";
    public static final String CONV_USERS_STATUS_LEFT_CONVERSATION = "LEFT";
    public static final String CONV_USERS_STATUS_REJECT_INVITATION = "REJECT";



    public String userId;
    public String status;
    public long timestamp_lastWriting;
    public long timestamp_invited;
    public long timestamp_joined;
    public long timestamp_status_update;


    public MyLC_Conversation_User() {
        reset();
    }

    private void reset() {
        userId = "";
        status = "";
        timestamp_lastWriting = 0L;
        timestamp_status_update = 0L;
        timestamp_invited = 0L;
        timestamp_joined = 0L;
    }


    public void setFromDictionary(Map<String, Object> dict) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_User:setFromDictionary:");

        reset();

        userId = MyLC_Utils.getMapString_NotEmpty(dict, SERVER_KEY_CONV_USERS_ID, userId);
        status = MyLC_Utils.getMapString(dict, SERVER_KEY_CONV_USERS_STATUS);
        timestamp_lastWriting = MyLC_Utils.getMapNumberNot0(dict, SERVER_KEY_CONV_USERS_TIMESTAMP_LAST_WRITING, timestamp_lastWriting);
        timestamp_status_update = MyLC_Utils.getMapNumberNot0(dict, SERVER_KEY_CONV_USERS_TIMESTAMP_STATUS_UPDATE, timestamp_status_update);
        timestamp_invited = MyLC_Utils.getMapNumberNot0(dict, SERVER_KEY_CONV_USERS_TIMESTAMP_INVITED, timestamp_invited);
        timestamp_joined = MyLC_Utils.getMapNumberNot0(dict, SERVER_KEY_CONV_USERS_TIMESTAMP_JOINED, timestamp_joined);

    }

    /**
     * purpose must be non-null. Example: "DATA_FOR_SERVER_CREATION" restamps invited, joined and
     * status_update but copies lastWriting. "DATA_FOR_SERVER_USER_WRITING" restamps only
     * lastWriting. "DATA_FOR_SERVER_INVITATION_ACCEPTED" restamps joined and status_update. Any
     * unlisted purpose copies all four fields.
     */
    public Map<String, Object> getDictionary(String purpose) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_User:getDictionary:");
        Map<String, Object> dataMap = new HashMap<String, Object>();

        if (userId != null) dataMap.put(SERVER_KEY_CONV_USERS_ID, userId);
        if (status != null) dataMap.put(SERVER_KEY_CONV_USERS_STATUS, status);

        if (purpose.equals("DATA_FOR_SERVER_USER_WRITING"))
            dataMap.put(SERVER_KEY_CONV_USERS_TIMESTAMP_LAST_WRITING, MyLC_Utils.getServerTimestamp());
        else
            dataMap.put(SERVER_KEY_CONV_USERS_TIMESTAMP_LAST_WRITING, timestamp_lastWriting);

        if (purpose.equals("DATA_FOR_SERVER_INVITATION_CREATED") || purpose.equals("DATA_FOR_SERVER_CREATION"))
            dataMap.put(SERVER_KEY_CONV_USERS_TIMESTAMP_INVITED, MyLC_Utils.getServerTimestamp());
        else
            dataMap.put(SERVER_KEY_CONV_USERS_TIMESTAMP_INVITED, timestamp_invited);

        if (purpose.equals("DATA_FOR_SERVER_INVITATION_ACCEPTED") || purpose.equals("DATA_FOR_SERVER_CREATION"))
            dataMap.put(SERVER_KEY_CONV_USERS_TIMESTAMP_JOINED, MyLC_Utils.getServerTimestamp());
        else
            dataMap.put(SERVER_KEY_CONV_USERS_TIMESTAMP_JOINED, timestamp_joined);

        if (purpose.equals("DATA_FOR_SERVER_UPDATE") || purpose.equals("DATA_FOR_SERVER_CREATION") || purpose.equals("DATA_FOR_SERVER_INVITATION_CREATED") || purpose.equals("DATA_FOR_SERVER_INVITATION_ACCEPTED"))
            dataMap.put(SERVER_KEY_CONV_USERS_TIMESTAMP_STATUS_UPDATE, MyLC_Utils.getServerTimestamp());
        else
            dataMap.put(SERVER_KEY_CONV_USERS_TIMESTAMP_STATUS_UPDATE, timestamp_status_update);

        return dataMap;
    }

    /**
     * Malformed JSON is logged and the fields stay as they were, because parsing fails before
     * setFromDictionary resets them.
     */
    public void setFromJson(String json) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_User:setFromJson:");
        try {
            JSONObject jsonObj = new JSONObject(json);
            Map<String, Object> dataMap = MyLC_Utils.jsonToMap(jsonObj);
            setFromDictionary(dataMap);
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + json + "\"");
        }
    }

    /**
     * Returns "" when a JSONObject cannot be built, so an empty result means failure.
     */
    public String getJson(String purpose) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_User:getJson:");
        Map<String, Object> dataMap=getDictionary(purpose);
        JSONObject jsonObj=null;
        try {
            jsonObj = new JSONObject(dataMap);
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + dataMap.toString() + "\"");
            return "";
        }
        return jsonObj.toString();
    }

    /**
     * obj must be non-null. Every field except timestamp_lastWriting is taken from obj; this
     * object keeps its own typing time.
     */
    public void copy(MyLC_Conversation_User obj) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_User:copy");
        this.userId = obj.userId;
        this.status = obj.status;
        this.timestamp_status_update = obj.timestamp_status_update;
        this.timestamp_invited = obj.timestamp_invited;
        this.timestamp_joined = obj.timestamp_joined;
    }

    /**
     * The difference is in milliseconds. With the clock at 1,000,000 and lastWriting at 975,000,
     * the gap is 25,000, so the user counts as writing. A reset record with lastWriting 0 gives a
     * gap of the whole epoch time and never counts. A lastWriting ahead of the device clock gives
     * a negative gap and counts as writing.
     */
    public boolean isUserWriting() {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_User:isUserWriting");
        // writing if the last writing timestamp is within 30 seconds
        boolean isWriting = ((System.currentTimeMillis() - timestamp_lastWriting) <= 30000.0 );
        return isWriting;
    }
}
