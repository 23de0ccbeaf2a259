/*
 * Holds the descriptive fields of a message (ids, conversation, message type, sender, text, two
 * timestamps and an availability flag) and maps them to and from server key names.
 * setFromDictionary always starts from reset(), so keys missing from the input come back as empty
 * strings or 0 instead of keeping old values. getDictionary writes each non-null string field. For
 * each timestamp, it chooses between the stored value and MyLC_Utils.getServerTimestamp() based on
 * the type string. setFromJson and getJson wrap those two methods with JSON parsing and printing,
 * and log and swallow any failure.
 */
package com.meldazo.mylivechat.data.elements.messages;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_Message_Details {
    public static final String SERVER_KEY_MSG_DETAILS_MESSAGE_ID = "messageId";
    public static final String SERVER_KEY_MSG_DETAILS_MESSAGE_CONV_ID = "conversationId";
    public static final String SERVER_KEY_MSG_DETAILS_MESSAGE_CONV_TYPE = "conversation_type";
    public static final String SERVER_KEY_MSG_DETAILS_MESSAGE_TYPE = "message_type";
    public static final String SERVER_KEY_MSG_DETAILS_SENDER_ID = "senderId";
    public static final String SERVER_KEY_MSG_DETAILS_SENDER_FULLNAME = "sender_fullname";
    public static final String SERVER_KEY_MSG_DETAILS_TEXT = "text";
    public static final String SERVER_KEY_MSG_DETAILS_TIMESTAMP_CREATION = "timestamp_creation";
    public static final String SERVER_KEY_MSG_DETAILS_TIMESTAMP_UPDATE = "timestamp_update";
    public static final String SERVER_KEY_MSG_DETAILS_AVAILABILITY_STATUS = "availability_status";

     public String messageId;  //UNIQUE MessageId
    public String conversationId;
    public String conversation_type;
    public String message_type;   // Type of message: SYSTEM, TEXT or MEDIA
    public String senderId;
    public String sender_fullname;
    public String text;

    /**
     * Both timestamps start at 0 and are turned into Date objects by the two AsDate methods
     * further down.
     */
    public long timestamp_creation;
    public long timestamp_update;
    public String availability_status;

    public MyLC_Message_Details() {
        reset();
    }

    /**
     * Gives every field a non-null default, so getDictionary's null checks pass and
     * isStatusAvailable sees "" until data arrives.
     */
    private void reset() {
        messageId = "";
        conversationId = "";
        conversation_type = "";
        message_type = "";
        senderId = "";
        sender_fullname = "";
        text  = "";
        timestamp_creation = 0;
        timestamp_update = 0;
        availability_status = "";
    }


    // ******************************
    // ****    COMMON FUNCTIONS  ****
    // ******************************
    public void setFromDictionary(Map<String, Object> dictionary) {
        MyLC_Utils.logCurrentMethod("MyLC_Message_Details:setFromDictionary:");
        // Resetting first means a partial dictionary clears the fields it doesn't mention, instead
        // of mixing old and new data.
        reset();
        // The _NotEmpty and Not0 helpers receive the value just set by reset as their third
        // argument. The plain getMapString calls for sender_fullname, text and availability_status
        // take no such argument.
        messageId = MyLC_Utils.getMapString_NotEmpty(dictionary, SERVER_KEY_MSG_DETAILS_MESSAGE_ID, messageId);
        conversationId = MyLC_Utils.getMapString_NotEmpty(dictionary, SERVER_KEY_MSG_DETAILS_MESSAGE_CONV_ID, conversationId);
        conversation_type = MyLC_Utils.getMapString_NotEmpty(dictionary, SERVER_KEY_MSG_DETAILS_MESSAGE_CONV_TYPE, conversation_type);
        message_type = MyLC_Utils.getMapString_NotEmpty(dictionary, SERVER_KEY_MSG_DETAILS_MESSAGE_TYPE, message_type);
        senderId = MyLC_Utils.getMapString_NotEmpty(dictionary, SERVER_KEY_MSG_DETAILS_SENDER_ID, senderId);
        sender_fullname = MyLC_Utils.getMapString(dictionary, SERVER_KEY_MSG_DETAILS_SENDER_FULLNAME);

        text  = MyLC_Utils.getMapString(dictionary, SERVER_KEY_MSG_DETAILS_TEXT);
        timestamp_creation = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_MSG_DETAILS_TIMESTAMP_CREATION, timestamp_creation);
        timestamp_update = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_MSG_DETAILS_TIMESTAMP_UPDATE, timestamp_update);
        availability_status = MyLC_Utils.getMapString(dictionary, SERVER_KEY_MSG_DETAILS_AVAILABILITY_STATUS);
    }


    public Map<String, Object> getDictionary(String type) {
        MyLC_Utils.logCurrentMethod("MyLC_Message_Details:getDictionary:");
        Map<String, Object> dictionary = new HashMap<String, Object>();
        // String fields are written only when non-null, so a field left null is omitted from the
        // map rather than stored as null.
        if (messageId != null) dictionary.put(SERVER_KEY_MSG_DETAILS_MESSAGE_ID, messageId);

        if (message_type != null) dictionary.put(SERVER_KEY_MSG_DETAILS_MESSAGE_TYPE, message_type);

        if (conversationId != null) dictionary.put(SERVER_KEY_MSG_DETAILS_MESSAGE_CONV_ID, conversationId);
        if (conversation_type != null) dictionary.put(SERVER_KEY_MSG_DETAILS_MESSAGE_CONV_TYPE, conversation_type);
        if (senderId != null) dictionary.put(SERVER_KEY_MSG_DETAILS_SENDER_ID, senderId);
        if (sender_fullname != null) dictionary.put(SERVER_KEY_MSG_DETAILS_SENDER_FULLNAME, sender_fullname);
        if (text  != null) dictionary.put(SERVER_KEY_MSG_DETAILS_TEXT, text);

        // type must be non-null. Only "DATA_FOR_SERVER_CREATION" writes fresh server time here.
        // Every other type, including "DATA_FOR_SERVER_UPDATE", resends the stored
        // timestamp_creation, so an update keeps the original creation time.
        if(type.equals("DATA_FOR_SERVER_CREATION"))
            dictionary.put(SERVER_KEY_MSG_DETAILS_TIMESTAMP_CREATION, MyLC_Utils.getServerTimestamp());
        else
            dictionary.put(SERVER_KEY_MSG_DETAILS_TIMESTAMP_CREATION, timestamp_creation);

        // The update stamp is fresh for both server types. For "DATA_FOR_DATABASE" with
        // timestamp_update still 0, the map carries 0.
        if (type.equals("DATA_FOR_SERVER_CREATION") || type.equals("DATA_FOR_SERVER_UPDATE"))
            dictionary.put(SERVER_KEY_MSG_DETAILS_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
        else
            dictionary.put(SERVER_KEY_MSG_DETAILS_TIMESTAMP_UPDATE, timestamp_update);

        if (availability_status != null) dictionary.put(SERVER_KEY_MSG_DETAILS_AVAILABILITY_STATUS, availability_status);



        return dictionary;
    }

    /**
     * If building the JSONObject throws, setFromDictionary is never reached and every field keeps
     * its previous value; the error is only logged.
     */
    public void setFromJson(String json) {
        MyLC_Utils.logCurrentMethod("MyLC_Message_Details:setFromJson:");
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
        MyLC_Utils.logCurrentMethod("MyLC_Message_Details:getJson:");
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
    public Date timestamp_creation_AsDate() {
        MyLC_Utils.logCurrentMethod("MyLC_Message_Details:timestamp_creation_AsDate");
        return MyLC_Utils.getDateFromTimestamp(timestamp_creation);
    }

    public Date timestamp_update_AsDate() {
        MyLC_Utils.logCurrentMethod("MyLC_Message_Details:timestamp_update_AsDate");
        return MyLC_Utils.getDateFromTimestamp(timestamp_update);
    }

    public boolean isStatusAvailable(){
        // Only the exact string "DISABLED" marks the message unavailable; null, empty or any other
        // value counts as available. Calling equals on the literal avoids dereferencing a null
        // field.
        return !("DISABLED".equals(availability_status));
    }
    // *******************************
    // ****    BY THE USER END    ****
    // *******************************
}
