/*
 * Represents one recipient's delivery entry for a message (user id, status and update timestamp)
 * under the server keys userId, status and timestamp_update. Like the other message parts, it
 * resets before reading a map. When writing a map, it uses fresh server time for the timestamp
 * with the two server types and the stored value otherwise. Both directions are wrapped in JSON
 * conversion that logs and swallows failures. copy overwrites all three fields from another
 * recipient.
 */
package com.meldazo.mylivechat.data.elements.messages;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_Message_Recipient {
    public static final String SERVER_KEY_MSG_RECIPIENTS_RECIPIENT_ID = "userId";
    public static final String SERVER_KEY_MSG_RECIPIENTS_STATUS = "status";
    public static final String SERVER_KEY_MSG_RECIPIENTS_TIMESTAMP_UPDATE = "timestamp_update";


    public String userId;  //UNIQUE userId
    public String status;

    public long timestamp_update;

    public MyLC_Message_Recipient() {
        reset();
    }

    private void reset() {
        userId = "";
        status = "";

        timestamp_update = 0;
    }


    // ******************************
    // ****    COMMON FUNCTIONS  ****
    // ******************************
    public void setFromDictionary(Map<String, Object> dictionary) {
        MyLC_Utils.logCurrentMethod("MyLC_Message_Recipient:setFromDictionary:");
        // Resetting first makes missing keys come back as "" and 0. Only userId and
        // timestamp_update pass their reset value as the helper's third argument.
        reset();
        userId = MyLC_Utils.getMapString_NotEmpty(dictionary, SERVER_KEY_MSG_RECIPIENTS_RECIPIENT_ID, userId);
        status = MyLC_Utils.getMapString(dictionary, SERVER_KEY_MSG_RECIPIENTS_STATUS);
        timestamp_update = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_MSG_RECIPIENTS_TIMESTAMP_UPDATE, timestamp_update);
    }


    public Map<String, Object> getDictionary(String type) {
        MyLC_Utils.logCurrentMethod("MyLC_Message_Recipient:getDictionary:");
        Map<String, Object> dictionary = new HashMap<String, Object>();
        if (userId != null) dictionary.put(SERVER_KEY_MSG_RECIPIENTS_RECIPIENT_ID, userId);
        if (status != null) dictionary.put(SERVER_KEY_MSG_RECIPIENTS_STATUS, status);
        // type must be non-null. For example, "DATA_FOR_SERVER_UPDATE" sends server time, while
        // "DATA_FOR_DATABASE" with timestamp_update at 0 writes 0.
        if (type.equals("DATA_FOR_SERVER_UPDATE") || type.equals("DATA_FOR_SERVER_CREATION"))
            dictionary.put(SERVER_KEY_MSG_RECIPIENTS_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
        else
            dictionary.put(SERVER_KEY_MSG_RECIPIENTS_TIMESTAMP_UPDATE, timestamp_update);

        return dictionary;
    }

    /**
     * A parse failure is only logged and leaves the fields unchanged.
     */
    public void setFromJson(String json) {
        MyLC_Utils.logCurrentMethod("MyLC_Message_Recipient:setFromJson:");
        try {
            Map<String, Object> dict = MyLC_Utils.jsonToMap(new JSONObject(json));
            setFromDictionary(dict);
        } catch (Throwable ex) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + json + "\"");
        }
    }

    /**
     * Returns "" rather than throwing when conversion fails.
     */
    public String getJson(String type) {
        MyLC_Utils.logCurrentMethod("MyLC_Message_Recipient:getJson:");
        Map<String, Object> dictionary = getDictionary(type);
        JSONObject converted = null;
        try {
            converted = new JSONObject(dictionary);
            return converted.toString();
        } catch (Throwable ex) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + dictionary.toString() + "\"");
        }
        return "";
    }
    // ***********************************
    // ****    COMMON FUNCTIONS END   ****
    // ***********************************


    // ***************************
    // ****    BY THE USER    ****
    // ***************************
    public void copy(MyLC_Message_Recipient copy) {
        // The argument must be non-null. All three fields are overwritten as-is, so a null string
        // copied over is later omitted by getDictionary.
        MyLC_Utils.logCurrentMethod("MyLC_Message_Recipient:copy");
        this.userId = copy.userId;
        this.status = copy.status;
        this.timestamp_update = copy.timestamp_update;
    }

    // *******************************
    // ****    BY THE USER END    ****
    // *******************************

}
