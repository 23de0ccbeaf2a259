/*
 * Keeps a summary of a conversation's most recent message: id, type, file type, sender, text and
 * creation time. It is filled from server maps or JSON and turned back into them like the other
 * conversation records. The purpose string decides whether timestamp_creation comes from the field
 * or from MyLC_Utils.getServerTimestamp(). setLastMessage replaces the summary only with a message
 * at least as new. getPreview and the timestamp helpers turn the stored values into display text.
 */
package com.meldazo.mylivechat.data.elements.conversations;

import android.util.Log;

import com.meldazo.chat.reumalive.R;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_Conversation_LastMessage {

    /* SERVER */
    public static final String SERVER_KEY_CONV_LAST_MSG_MESSAGE_ID = "messageId";
    public static final String SERVER_KEY_CONV_LAST_MSG_MESSAGE_TYPE = "message_type";
    public static final String SERVER_KEY_CONV_LAST_MSG_FILE_TYPE = "file_type";
    public static final String SERVER_KEY_CONV_LAST_MSG_SENDER_ID = "senderId";
    public static final String SERVER_KEY_CONV_LAST_MSG_SENDER_FULLNAME = "sender_fullname";
    public static final String SERVER_KEY_CONV_LAST_MSG_TEXT = "text";
    public static final String SERVER_KEY_CONV_LAST_MSG_TIMESTAMP_CREATION = "timestamp_creation";




    public String messageId;
    public String message_type;
    public String file_type;
    public String senderId;
    public String sender_fullname;
    public String text;
    public long timestamp_creation;


    public MyLC_Conversation_LastMessage() {
        reset();
    }

    private void reset() {
        messageId = "";
        message_type = "";
        file_type = "";
        senderId = "";
        sender_fullname = "";
        text = "";
        timestamp_creation = 0;
    }


    public void setFromDictionary(Map<String, Object> dict) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_LastMessage:setFromDictionary:");

        reset();

        // messageId, message_type and senderId use the _NotEmpty getter with the cleared value as
        // fallback. file_type, sender_fullname and text use plain getMapString.
        messageId = MyLC_Utils.getMapString_NotEmpty(dict, SERVER_KEY_CONV_LAST_MSG_MESSAGE_ID, messageId);
        message_type = MyLC_Utils.getMapString_NotEmpty(dict, SERVER_KEY_CONV_LAST_MSG_MESSAGE_TYPE, message_type);
        file_type = MyLC_Utils.getMapString(dict, SERVER_KEY_CONV_LAST_MSG_FILE_TYPE);
        senderId = MyLC_Utils.getMapString_NotEmpty(dict, SERVER_KEY_CONV_LAST_MSG_SENDER_ID, senderId);
        sender_fullname = MyLC_Utils.getMapString(dict, SERVER_KEY_CONV_LAST_MSG_SENDER_FULLNAME);
        text = MyLC_Utils.getMapString(dict, SERVER_KEY_CONV_LAST_MSG_TEXT);
        timestamp_creation = MyLC_Utils.getMapNumberNot0(dict, SERVER_KEY_CONV_LAST_MSG_TIMESTAMP_CREATION, timestamp_creation);
    }

    public Map<String, Object> getDictionary(String purpose) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_LastMessage:getDictionary:");
        Map<String, Object> dataMap = new HashMap<String, Object>();

        if (messageId != null) dataMap.put(SERVER_KEY_CONV_LAST_MSG_MESSAGE_ID, messageId);
        if (message_type != null)
            dataMap.put(SERVER_KEY_CONV_LAST_MSG_MESSAGE_TYPE, message_type);
        if (file_type != null)
            dataMap.put(SERVER_KEY_CONV_LAST_MSG_FILE_TYPE, file_type);
        if (senderId != null)
            dataMap.put(SERVER_KEY_CONV_LAST_MSG_SENDER_ID, senderId);
        if (sender_fullname != null)
            dataMap.put(SERVER_KEY_CONV_LAST_MSG_SENDER_FULLNAME, sender_fullname);
        if (text != null)
            dataMap.put(SERVER_KEY_CONV_LAST_MSG_TEXT, text);

        // Only "DATA_FOR_SERVER_CREATION" restamps the time; any other non-null purpose copies
        // timestamp_creation from the field.
        if (purpose.equals("DATA_FOR_SERVER_CREATION"))
            dataMap.put(SERVER_KEY_CONV_LAST_MSG_TIMESTAMP_CREATION, MyLC_Utils.getServerTimestamp());
        else
            dataMap.put(SERVER_KEY_CONV_LAST_MSG_TIMESTAMP_CREATION, timestamp_creation);


        return dataMap;
    }

    public void setFromJson(String json) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_LastMessage:setFromJson:");
        try {
            JSONObject jsonObj = new JSONObject(json);
            Map<String, Object> dataMap = MyLC_Utils.jsonToMap(jsonObj);
            setFromDictionary(dataMap);
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + json + "\"");
        }
    }

    public String getJson(String purpose) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_LastMessage:getJson:");
        Map<String, Object> dataMap = getDictionary(purpose);
            JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(dataMap);
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + dataMap.toString() + "\"");
            return "";
        }
        return jsonObj.toString();
    }

    /**
     * Chooses display text from message_type. TEXT and SYSTEM messages show their own text, MEDIA
     * messages show a localized label for file_type, and anything else shows the no-message
     * string.
     */
    public String getPreview() {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_LastMessage:getPreview");
        String preview;

        if (message_type.equals("TEXT")) {
            // A 150-character text yields its first 100 characters. A text of exactly 100
            // characters comes back whole, since substring(0, 100) equals it.
            preview = text.length() >= 100 ? text.substring(0, 100) : text;
            return preview;
        }

        // SYSTEM text is returned whole, with no length cap.
        if (message_type.equals("SYSTEM")) {
            preview = text;
            return preview;
        }

        // Any file_type outside the listed ones, including "" and "OTHER", ends on the generic
        // document string.
        if (message_type.equals("MEDIA")) {
            if (file_type.equals("PDF"))
                preview = MyLC_Utils.getString(R.string.strloc_mylc_Message_Media_Preview_Pdf);
            else if (file_type.equals("PPT"))
                preview = MyLC_Utils.getString(R.string.strloc_mylc_Message_Media_Preview_Ppt);
            else if (file_type.equals("XLS"))
                preview = MyLC_Utils.getString(R.string.strloc_mylc_Message_Media_Preview_Xls);
            else if (file_type.equals("AUDIO"))
                preview = MyLC_Utils.getString(R.string.strloc_mylc_Message_Media_Preview_Audio);
            else if (file_type.equals("VIDEO"))
                preview = MyLC_Utils.getString(R.string.strloc_mylc_Message_Media_Preview_Video);
            else if (file_type.equals("IMAGE"))
                preview = MyLC_Utils.getString(R.string.strloc_mylc_Message_Media_Preview_Image);
            else if (file_type.equals("OTHER"))
                preview = MyLC_Utils.getString(R.string.strloc_mylc_Message_Media_Preview_Document);
            else preview = MyLC_Utils.getString(R.string.strloc_mylc_Message_Media_Preview_Document);

            return preview;
        }

        // Reached for an empty or unrecognised message_type, for example on an object fresh from
        // reset.
        preview = MyLC_Utils.getString(R.string.strloc_mylc_Message_No_Message);
        return preview;
    }

    /**
     * A zero or negative timestamp means no message and gives null rather than a date.
     * timestamp_creation_asString then turns that null into "".
     */
    public Date timestamp_creation_asDate() {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_LastMessage:timestamp_creation_asDate");
        Date date = null;
        if (timestamp_creation > 0) date = MyLC_Utils.getDateFromTimestamp(timestamp_creation);
        return date;
    }
    public String timestamp_creation_asString() {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_LastMessage:timestamp_creation_asString");
        Date creationDate = timestamp_creation_asDate();
        return creationDate!=null ? MyLC_Utils.timeFromNowToString(creationDate) : "";
    }

    /**
     * Returns true when the message was taken. Example: with a stored timestamp of 1000, a message
     * at 1000 or 1200 replaces it and one at 900 is rejected. An empty messageId accepts any
     * message regardless of its time.
     */
    public boolean setLastMessage(MyLC_Message message) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_LastMessage:setLastMessage");
        if (MyLC_Utils.isStringEmptyOrNull(messageId) || timestamp_creation <= message.details.timestamp_creation) {
            this.messageId = message.details.messageId;
            this.message_type = message.details.message_type;
            this.senderId = message.details.senderId;
            this.sender_fullname = message.details.sender_fullname;
            this.timestamp_creation = message.details.timestamp_creation;
            this.text = message.details.text;
            // file_type is overwritten only for MEDIA messages, so after a TEXT message it keeps
            // the previous media value. getPreview reads file_type only in its MEDIA branch, so
            // that leftover value is not shown.
            if (message.details.message_type.equals("MEDIA")) this.file_type = message.media.file_type;
            return true;
        }
        return false;
    }
}
