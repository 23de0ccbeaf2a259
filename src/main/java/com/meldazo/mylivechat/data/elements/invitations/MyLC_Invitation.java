/*
 * Wraps one invitation's details and converts them to and from a map with a single "details" entry
 * and a JSON string built on that map. Reading goes from JSON to a map and then to
 * details.setFromDictionary. Writing goes the other way, passing dataMode down to the details. The
 * creation-time helpers turn details.timestamp_creation into a Date or a relative-time string.
 */
package com.meldazo.mylivechat.data.elements.invitations;

import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import static com.meldazo.mylivechat.utils.MyLC_Utils.getDateFromTimestamp;
import static com.meldazo.mylivechat.utils.MyLC_Utils.jsonToMap;
import static com.meldazo.mylivechat.utils.MyLC_Utils.logCurrentMethod;
import static com.meldazo.mylivechat.utils.MyLC_Utils.timeFromNowToString;

public class MyLC_Invitation {
    public static final String INVITATION_STATUS_PENDING = "PENDING"; //Status: "PENDING", "ACCEPTED", "REJECTED"
    public static final String INVITATION_STATUS_ACCEPTED = "ACCEPTED"; //Status: "PENDING", "ACCEPTED", "REJECTED"
    public static final String INVITATION_STATUS_REJECTED = "REJECTED"; //Status: "PENDING", "ACCEPTED", "REJECTED"

    public static final String SERVER_KEY_INVITATION_DETAILS = "details";

    public MyLC_Invitation_Details details = new MyLC_Invitation_Details();
    /**
     * Defaults to PENDING. Neither setFromDictionary nor getDictionary reads or writes this field,
     * so the serialized form carries only the details' own status.
     */
    public String status = INVITATION_STATUS_PENDING; //Status: "PENDING", "ACCEPTED", "REJECTED"

    /**
     * Without a "details" key the current details stay as they are. A non-map value there throws
     * ClassCastException, which setFromJson catches and logs.
     */
    public void setFromDictionary(Map<String, Object> mapper) {
        logCurrentMethod("MyLC_Invitation:setFromDictionary:");
        if (mapper.containsKey(SERVER_KEY_INVITATION_DETAILS)) {
            Map<String, Object> jsonMap = (Map<String, Object>) mapper.get(SERVER_KEY_INVITATION_DETAILS);
            this.details.setFromDictionary(jsonMap);
        }
    }

    public Map<String, Object> getDictionary(String dataMode) {
        logCurrentMethod("MyLC_Invitation:getDictionary:");
        Map<String, Object> map = new HashMap<>();
        if (this.details != null) map.put(SERVER_KEY_INVITATION_DETAILS, this.details.getDictionary(dataMode));
        return map;
    }

    /**
     * Null or malformed input is only logged, with no signal to the caller.
     */
    public void setFromJson(String jsonString) {
        logCurrentMethod("MyLC_Invitation:setFromJson:");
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
        logCurrentMethod("MyLC_Invitation:getJson:");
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

    public void printOnLog() {
        // DATA_FOR_DATABASE makes the details write their stored creation time rather than the
        // result of getServerTimestamp.
        Log.d("REUMALIVE", "MyLC_Invitation: " + getJson("DATA_FOR_DATABASE")); //For Log
    }

    /**
     * A timestamp of 0 or below counts as unset and gives null.
     */
    public Date timestamp_creation_asDate() {
        logCurrentMethod("MyLC_Invitation:timestamp_creation_asDate");
        if (details.timestamp_creation > 0) return getDateFromTimestamp(details.timestamp_creation);
        else return null;
    }

    public String timestamp_creation_asString() {
        logCurrentMethod("MyLC_Invitation:timestamp_creation_asString");
        Date date = timestamp_creation_asDate();
        if (date != null) return timeFromNowToString(date);
        else return "";
    }

}
