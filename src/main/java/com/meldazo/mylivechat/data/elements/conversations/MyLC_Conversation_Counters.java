/*
 * Holds a conversation's message counter and last-update timestamp and converts them to and from
 * maps and JSON. setFromDictionary resets both fields to 0 before reading, and setSingleCounter
 * updates one field chosen by its server key. getDictionary writes the counter as stored while
 * choosing the timestamp by the dataFor tag.
 */
package com.meldazo.mylivechat.data.elements.conversations;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_Conversation_Counters {
    /**
     * These keys double as the counter names accepted by setSingleCounter.
     */
    public static final String SERVER_KEY_CONV_COUNTERS_MESSAGES = "counter_messages";
    public static final String SERVER_KEY_CONV_COUNTERS_TIMESTAMP_UPDATE = "timestamp_update";

    public long counter_messages;
    public long timestamp_update;

    public MyLC_Conversation_Counters() {
        this.reset();
    }

    private void reset() {
        this.counter_messages = 0;
        this.timestamp_update = 0;
    }

    public void setFromDictionary(Map<String, Object> dictionary) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_Counters:setFromDictionary:");
        // Resetting first means the fallback passed to getMapNumberNot0 is always 0, not the
        // previous count.
        this.reset();
        this.counter_messages = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_CONV_COUNTERS_MESSAGES, this.counter_messages);
        this.timestamp_update = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_CONV_COUNTERS_TIMESTAMP_UPDATE, this.timestamp_update);
    }
    /**
     * counterName must be non-null, and a name matching neither key is ignored. The current field
     * value is passed to setCorrectValue_Number_Not0 as the fallback, unlike setFromDictionary,
     * whose fallback is always 0.
     */
    public void setSingleCounter(String counterName, long value) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_Counters:setSingleCounter");
        if (counterName.equals(SERVER_KEY_CONV_COUNTERS_MESSAGES))
            this.counter_messages = MyLC_Utils.setCorrectValue_Number_Not0(value, this.counter_messages);
        else if (counterName.equals(SERVER_KEY_CONV_COUNTERS_TIMESTAMP_UPDATE))
            this.timestamp_update = MyLC_Utils.setCorrectValue_Number_Not0(value, this.timestamp_update);
    }
    public Map<String, Object> getDictionary(String dataFor) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_Counters:getDictionary:");
        Map<String, Object> dictionary = new HashMap<>();
        dictionary.put(SERVER_KEY_CONV_COUNTERS_MESSAGES, this.counter_messages);
        // For server creation or update, the timestamp is replaced by
        // MyLC_Utils.getServerTimestamp(); any other tag writes the stored timestamp_update, which
        // is 0 after construction. counter_messages is written as held for every tag. dataFor must
        // be non-null.
        if (dataFor.equals("DATA_FOR_SERVER_CREATION") || dataFor.equals("DATA_FOR_SERVER_UPDATE"))
            dictionary.put(SERVER_KEY_CONV_COUNTERS_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
        else
            dictionary.put(SERVER_KEY_CONV_COUNTERS_TIMESTAMP_UPDATE, this.timestamp_update);
        return dictionary;
    }

    public void setFromJson(String json) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_Counters:setFromJson:");
        try {
            JSONObject jObject = new JSONObject(json);
            Map<String, Object> map = MyLC_Utils.jsonToMap(jObject);
            setFromDictionary(map);
        } catch (Throwable t) {
            // A parse failure is only logged, and both fields keep their values because
            // setFromDictionary is never reached.
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + json + "\"");
        }
    }
    public String getJson(String dataFor) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation_Counters:getJson:");
        Map<String, Object> dictionary = getDictionary(dataFor);
        String json = "";
        try {
            JSONObject obj = new JSONObject(dictionary);
            json =  obj.toString();
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + dictionary.toString() + "\"");
        }
        // Returns "" if building or serializing the JSONObject fails.
        return json;
    }
}
