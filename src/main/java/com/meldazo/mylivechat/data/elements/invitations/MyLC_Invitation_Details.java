/*
 * Holds one invitation's ids, status and creation time, and converts them to and from a map keyed
 * by the SERVER_KEY constants and a JSON string built on that map. setFromDictionary calls reset
 * first, so each field is rebuilt from the incoming map with no carry-over from the previous
 * state. When writing, dataMode decides the creation time: DATA_FOR_SERVER_CREATION writes the
 * result of getServerTimestamp, and any other mode writes the stored number.
 */
package com.meldazo.mylivechat.data.elements.invitations;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import static com.meldazo.mylivechat.utils.MyLC_Utils.getMapNumberNot0;
import static com.meldazo.mylivechat.utils.MyLC_Utils.getMapString;
import static com.meldazo.mylivechat.utils.MyLC_Utils.getMapString_NotEmpty;
import static com.meldazo.mylivechat.utils.MyLC_Utils.getServerTimestamp;
import static com.meldazo.mylivechat.utils.MyLC_Utils.jsonToMap;
import static com.meldazo.mylivechat.utils.MyLC_Utils.logCurrentMethod;

public class MyLC_Invitation_Details {
    public static final String SERVER_KEY_INVITATION_DETAILS_INVITATION_ID = "invitationId";
    public static final String SERVER_KEY_INVITATION_DETAILS_CONVERSATION_ID = "conversationId";
    public static final String SERVER_KEY_INVITATION_DETAILS_INVITED_USER_ID = "invited_UserId";
    public static final String SERVER_KEY_INVITATION_DETAILS_INVITED_BY_USER_ID = "invited_by_UserId";
    public static final String SERVER_KEY_INVITATION_DETAILS_STATUS = "status";
    public static final String SERVER_KEY_INVITATION_DETAILS_TIMESTAMP_CREATION = "timestamp_creation";

    public String invitationId;
    public String conversationId;
    public String invited_UserId; //ID Utente invitato
    public String invited_by_UserId; //ID Utente che ha invitato
    public String status;
    /**
     * 0 means unset; MyLC_Invitation treats any value at or below 0 as having no creation time.
     */
    public long timestamp_creation; //data di creazione dell'invito

    public MyLC_Invitation_Details() {
        reset();
    }

    /**
     * Fields start as empty strings and 0 rather than null, so after construction getDictionary
     * writes every key.
     */
    private void reset() {
        invitationId="";
        conversationId="";
        invited_UserId="";
        invited_by_UserId="";
        status="";
        timestamp_creation=0;
    }

    public void setFromDictionary(Map<String, Object> mapper) {
        logCurrentMethod("MyLC_Invitation_Details:setFromDictionary:");
        // Because the fields are cleared first, the fallback passed to each helper below is the
        // reset value and never a value from before this call.
        reset();
        invitationId = getMapString_NotEmpty(mapper,SERVER_KEY_INVITATION_DETAILS_INVITATION_ID, invitationId);
        conversationId = getMapString_NotEmpty(mapper,SERVER_KEY_INVITATION_DETAILS_CONVERSATION_ID, conversationId);
        invited_UserId = getMapString_NotEmpty(mapper,SERVER_KEY_INVITATION_DETAILS_INVITED_USER_ID, invited_UserId);
        invited_by_UserId = getMapString_NotEmpty(mapper,SERVER_KEY_INVITATION_DETAILS_INVITED_BY_USER_ID, invited_by_UserId);
        status = getMapString(mapper,SERVER_KEY_INVITATION_DETAILS_STATUS);
        timestamp_creation = getMapNumberNot0(mapper,SERVER_KEY_INVITATION_DETAILS_TIMESTAMP_CREATION, timestamp_creation);
    }

    public Map<String, Object> getDictionary(String dataMode) {
        logCurrentMethod("MyLC_Invitation_Details:getDictionary:");
        Map<String, Object> map = new HashMap<>();
        // Null fields are left out of the map rather than written as null.
        if (this.invitationId != null) map.put(SERVER_KEY_INVITATION_DETAILS_INVITATION_ID, this.invitationId);
        if (this.conversationId != null) map.put(SERVER_KEY_INVITATION_DETAILS_CONVERSATION_ID, this.conversationId);
        if (this.invited_UserId != null) map.put(SERVER_KEY_INVITATION_DETAILS_INVITED_USER_ID, this.invited_UserId);
        if (this.invited_by_UserId != null) map.put(SERVER_KEY_INVITATION_DETAILS_INVITED_BY_USER_ID, this.invited_by_UserId);
        if (this.status != null) map.put(SERVER_KEY_INVITATION_DETAILS_STATUS, this.status);
        // dataMode must not be null, because equals is called on it. Example: with a stored
        // timestamp_creation of 5000, DATA_FOR_SERVER_CREATION writes getServerTimestamp()
        // instead, while DATA_FOR_DATABASE writes 5000.
        if (dataMode.equals("DATA_FOR_SERVER_CREATION")) map.put(SERVER_KEY_INVITATION_DETAILS_TIMESTAMP_CREATION, getServerTimestamp());
        else map.put(SERVER_KEY_INVITATION_DETAILS_TIMESTAMP_CREATION, this.timestamp_creation);
        return map;
    }

    /**
     * A failure while parsing or converting the string happens before reset runs, so the fields
     * keep their old values. A failure inside setFromDictionary is also only logged.
     */
    public void setFromJson(String jsonString) {
        logCurrentMethod("MyLC_Invitation_Details:setFromJson:");
        try {
            JSONObject jObject = new JSONObject(jsonString);
            Map<String, Object> userMap = jsonToMap(jObject);
            setFromDictionary(userMap);
        }
        catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + jsonString + "\"");
        }
    }

    /**
     * Returns "" if the JSON object cannot be built.
     */
    public String getJson(String dataMode)
    {
        logCurrentMethod("MyLC_Invitation_Details:getJson:");
        Map<String, Object> dataMap = this.getDictionary(dataMode);
        try {
            JSONObject jsonObject = new JSONObject(dataMap);
            return jsonObject.toString();
        }
        catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + dataMap.toString() + "\"");
        }
        return "";
    }

}
