/*
 * Models one chat message as three parts (details, media and recipients) plus a local sending
 * status, and converts it to and from nested maps and JSON. setFromJson parses text into a map and
 * hands each section that is present to the matching part's setFromDictionary. getDictionary and
 * getJson work in reverse, asking each part for its own map with the same type string. The type
 * string is passed through unchanged, so the parts decide which timestamps get fresh server time.
 * The status field is never written to or read from the map, so it exists only in memory.
 */
package com.meldazo.mylivechat.data.elements.messages;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_Message {
    public static final String SERVER_KEY_MSG_DETAILS = "details";
    public static final String SERVER_KEY_MSG_MEDIA = "media";
    public static final String SERVER_KEY_MSG_RECIPIENTS = "recipients";


    public static final String MESSAGE_TYPE_SYSTEM = "SYSTEM";
    public static final String MESSAGE_TYPE_TEXT = "TEXT";
    public static final String MESSAGE_TYPE_MEDIA = "MEDIA";

    public static final String MSG_STATUS_SENDER_SENDING = "SENDING";
    public static final String MSG_STATUS_SENDER_SENT = "SENT";
    public static final String MSG_STATUS_SENDER_FAILED = "FAILED";

    public static final String MSG_STATUS_RECIPIENT_PENDING = "PENDING";
    public static final String MSG_STATUS_RECIPIENT_RECEIVED = "RECEIVED";
    public static final String MSG_STATUS_RECIPIENT_READ = "READ";



    /**
     * Public and reassignable by callers; the constructor fills all three, and getDictionary skips
     * any that a caller later sets to null.
     */
    public MyLC_Message_Details details;
    public MyLC_Message_Media media;
    public MyLC_Message_Recipients recipients;
    /**
     * Compared with equals in isSending, isSent and isStatusFailed, so it must stay non-null; it
     * is not restored by setFromDictionary or setFromJson.
     */
    public String status; //SENDING -> SENT/FAILED


public MyLC_Message(){
    details=new MyLC_Message_Details();
    media=new MyLC_Message_Media();
    recipients=new MyLC_Message_Recipients();
    status=MSG_STATUS_SENDER_SENDING;
}



    // ******************************
    // ****    COMMON FUNCTIONS  ****
    // ******************************
    public void setFromDictionary(Map<String, Object> dictionary) {
        // The dictionary must be non-null, and each section value present must be a Map. A section
        // whose key is absent keeps its previous contents, while a present section is reset by its
        // part before being filled.
        MyLC_Utils.logCurrentMethod("MyLC_Message:setFromDictionary:");
        if (dictionary.containsKey(SERVER_KEY_MSG_DETAILS)) {
            Map<String, Object> localDictionary = (Map<String, Object>) dictionary.get(SERVER_KEY_MSG_DETAILS);
            details.setFromDictionary(localDictionary);
        }

        if (dictionary.containsKey(SERVER_KEY_MSG_MEDIA)) {
            Map<String, Object> localDictionary = (Map<String, Object>) dictionary.get(SERVER_KEY_MSG_MEDIA);
            media.setFromDictionary(localDictionary);
        }

        if (dictionary.containsKey(SERVER_KEY_MSG_RECIPIENTS)) {
            Map<String, Object> localDictionary = (Map<String, Object>) dictionary.get(SERVER_KEY_MSG_RECIPIENTS);
            recipients.setFromDictionary(localDictionary);
        }
    }


    /**
     * Builds a map with up to three keys, each holding that part's own map for the same type. For
     * example, "DATA_FOR_DATABASE" keeps the stored timestamps, while "DATA_FOR_SERVER_CREATION"
     * makes every part stamp fresh server time. type must be non-null because each part calls
     * equals on it.
     */
    public Map<String, Object> getDictionary(String type) {
        MyLC_Utils.logCurrentMethod("MyLC_Message:getDictionary:");
        Map<String, Object> dictionary = new HashMap<String, Object>();
        if (details != null)
            dictionary.put(SERVER_KEY_MSG_DETAILS, details.getDictionary(type));


        if (media != null)
            dictionary.put(SERVER_KEY_MSG_MEDIA, media.getDictionary(type));

        if (recipients != null)
            dictionary.put(SERVER_KEY_MSG_RECIPIENTS, recipients.getDictionary(type));


        return dictionary;
    }

    /**
     * Any failure during parsing or applying is logged and swallowed. If an earlier section was
     * applied before a later one threw, the message can be left partly updated.
     */
    public void setFromJson(String json) {
        MyLC_Utils.logCurrentMethod("MyLC_Message:setFromJson:");
        try {
            Map<String, Object> dict = MyLC_Utils.jsonToMap(new JSONObject(json));
            setFromDictionary(dict);
        } catch (Throwable ex) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + json + "\"");
        }
    }

    /**
     * Returns an empty string instead of throwing when the map can't become JSON, so callers
     * should treat "" as failure.
     */
    public String getJson(String type) {
        MyLC_Utils.logCurrentMethod("MyLC_Message:getJson:");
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


    public void printOnLog() {
        // Uses the database type, so the log shows stored timestamps rather than a fresh server
        // time.
        Log.d("REUMALIVE", "MyLC_Message: " + getJson("DATA_FOR_DATABASE"));
    }

    // ***********************************
    // ****    COMMON FUNCTIONS END   ****
    // ***********************************


    // ***************************
    // ****    BY THE USER    ****
    // ***************************
    public boolean isSending() {
        MyLC_Utils.logCurrentMethod("MyLC_Message:isSending:");
        return status.equals(MSG_STATUS_SENDER_SENDING);
    }


    public boolean isSent(){
        MyLC_Utils.logCurrentMethod("MyLC_Message:isSent:");
        return status.equals(MSG_STATUS_SENDER_SENT);
    }

    /**
     * Received and read state come from the recipients section, not from the status field, which
     * only tracks the local send.
     */
    public boolean isReceived(){
        MyLC_Utils.logCurrentMethod("MyLC_Message:isReceived:");
        return recipients.isReceivedAtLeastByOne();
    }

    public boolean isReadByAll(){
        MyLC_Utils.logCurrentMethod("MyLC_Message:isReadByAll:");
        return recipients.isReadByAll();
    }


    public boolean isStatusFailed(){
        MyLC_Utils.logCurrentMethod("MyLC_Message:isStatusFailed:");
        return status.equals(MSG_STATUS_SENDER_FAILED);
    }



    // *******************************
    // ****    BY THE USER END    ****
    // *******************************

}
