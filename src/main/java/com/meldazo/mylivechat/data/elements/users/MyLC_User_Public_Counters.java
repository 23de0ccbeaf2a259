/*
 * Stores five long counters and an update timestamp for a user, and converts them to and from a
 * String-keyed map and JSON text, using the SERVER_KEY constants as keys. setFromDictionary resets
 * every field and then reads each key through a MyLC_Utils number getter. setSingleCounter updates
 * just one field, chosen by its server key. getDictionary always writes all six keys and picks the
 * timestamp value by the type string.
 */
package com.meldazo.mylivechat.data.elements.users;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_User_Public_Counters
{
    public long counter_public_messages_sent;
    public long counter_post_created;
    public long counter_post_likes;
    public long counter_post_visualizations;
    public long counter_public_livestreaming_seconds;

    /**
     * Shares the key "timestamp_update" with MyLC_User_Private_Post.
     */
    public long timestamp_update;

    public MyLC_User_Public_Counters()
    {
        reset();
    }

    /**
     * Zeroing all six fields gives setFromDictionary and the getters a fixed 0 baseline.
     */
    private void reset()
    {
        counter_public_messages_sent    = 0;
        counter_post_created            = 0;
        counter_post_likes              = 0;
        counter_post_visualizations     = 0;
        counter_public_livestreaming_seconds = 0;

        timestamp_update = 0;
    }

    //------------------------------------------------------------------
    // JAVA OBJECT <=> SERVER - VALUES NAMES
    //------------------------------------------------------------------
    public static final String SERVER_KEY_USER_COUNTER_PUBLIC_MESSAGES_SENT = "counter_public_messages_sent";
    public static final String SERVER_KEY_USER_COUNTER_POST_CREATED = "counter_post_created";
    public static final String SERVER_KEY_USER_COUNTER_POST_LIKES = "counter_post_likes";
    public static final String SERVER_KEY_USER_COUNTER_POST_VISUALIZATIONS = "counter_post_visualizations";
    public static final String SERVER_KEY_USER_COUNTER_PUBLIC_LIVESTREAMING_SECONDS = "counter_public_livestreaming_seconds";

    public static final String SERVER_KEY_USER_COUNTER_PUBLIC_TIMESTAMP_UPDATE = "timestamp_update";


    //------------------------------------------------------------------
    //region GET/SET HASHMAP (type dictionary)
    //------------------------------------------------------------------
    public void setFromDictionary(Map<String, Object> dictionary)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Counters:setFromDictionary:");

        // After the reset, each getMapNumberNot0 call receives 0 as its fallback argument, so
        // nothing from an earlier load is passed in.
        reset();

        counter_public_messages_sent = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_USER_COUNTER_PUBLIC_MESSAGES_SENT, counter_public_messages_sent);
        counter_post_created         = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_USER_COUNTER_POST_CREATED, counter_post_created);
        counter_post_likes           = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_USER_COUNTER_POST_LIKES, counter_post_likes);
        counter_post_visualizations  = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_USER_COUNTER_POST_VISUALIZATIONS, counter_post_visualizations);
        counter_public_livestreaming_seconds = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_USER_COUNTER_PUBLIC_LIVESTREAMING_SECONDS, counter_public_livestreaming_seconds);

        timestamp_update = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_USER_COUNTER_PUBLIC_TIMESTAMP_UPDATE, timestamp_update);
    }

    /**
     * Compares key against each server key in turn and updates only the first match; an unknown
     * key changes nothing. key must be non-null. Each update goes through
     * setCorrectValue_Number_Not0 with the field's current value as the second argument. The
     * timestamp key is also accepted here, so a caller can set timestamp_update the same way.
     */
    public void setSingleCounter(String key, long value)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Counters:setSingleCounter");

        if (key.equals(SERVER_KEY_USER_COUNTER_PUBLIC_MESSAGES_SENT))
            counter_public_messages_sent = MyLC_Utils.setCorrectValue_Number_Not0(value, counter_public_messages_sent);

        else if (key.equals(SERVER_KEY_USER_COUNTER_POST_CREATED))
            counter_post_created = MyLC_Utils.setCorrectValue_Number_Not0(value, counter_post_created);

        else if (key.equals(SERVER_KEY_USER_COUNTER_POST_LIKES))
            counter_post_likes = MyLC_Utils.setCorrectValue_Number_Not0(value, counter_post_likes);

        else if (key.equals(SERVER_KEY_USER_COUNTER_POST_VISUALIZATIONS))
            counter_post_visualizations = MyLC_Utils.setCorrectValue_Number_Not0(value, counter_post_visualizations);

        else if (key.equals(SERVER_KEY_USER_COUNTER_PUBLIC_LIVESTREAMING_SECONDS))
            counter_public_livestreaming_seconds = MyLC_Utils.setCorrectValue_Number_Not0(value, counter_public_livestreaming_seconds);

        else if (key.equals(SERVER_KEY_USER_COUNTER_PUBLIC_TIMESTAMP_UPDATE))
            timestamp_update = MyLC_Utils.setCorrectValue_Number_Not0(value, timestamp_update);
    }
    /**
     * All six keys are always present, and the counters are stored as boxed Long values.
     */
    public Map<String,Object> getDictionary(String type)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Counters:getDictionary:");

        Map<String, Object> dictionary = new HashMap<>();
        dictionary.put(SERVER_KEY_USER_COUNTER_PUBLIC_MESSAGES_SENT, counter_public_messages_sent);
        dictionary.put(SERVER_KEY_USER_COUNTER_POST_CREATED, counter_post_created);
        dictionary.put(SERVER_KEY_USER_COUNTER_POST_LIKES,   counter_post_likes);
        dictionary.put(SERVER_KEY_USER_COUNTER_POST_VISUALIZATIONS, counter_post_visualizations);
        dictionary.put(SERVER_KEY_USER_COUNTER_PUBLIC_LIVESTREAMING_SECONDS, counter_public_livestreaming_seconds);

        // The same two type strings as in MyLC_User_Private_Post, checked in the opposite order.
        // For either one, the outgoing timestamp comes from MyLC_Utils.getServerTimestamp() and
        // the stored field is left unchanged; type must be non-null.
        if (type.equals("DATA_FOR_SERVER_CREATION") ||
            type.equals("DATA_FOR_SERVER_UPDATE"))
        {
            dictionary.put(SERVER_KEY_USER_COUNTER_PUBLIC_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
        }
        else
            dictionary.put(SERVER_KEY_USER_COUNTER_PUBLIC_TIMESTAMP_UPDATE, timestamp_update);

        return dictionary;
    }
    //endregion

    //------------------------------------------------------------------
    //region GET / SET JSON
    //------------------------------------------------------------------
    public void setFromJson(String json)
    {
            MyLC_Utils.logCurrentMethod("MyLC_User_Public_Counters:setFromJson:");
            try
            {
                // Any Throwable, from parsing or from setFromDictionary, is logged with the raw
                // text. On a parse failure the counters keep their old values.
                setFromDictionary(MyLC_Utils.jsonToMap(new JSONObject(json)));
            }
            catch (Throwable t)
            {
                android.util.Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + json + "\"");
            }
    }

    public String getJson(String type)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public_Counters:getJson:");

        Map dictionary = getDictionary(type);
        try
        {
            JSONObject json = new JSONObject(dictionary);
            return json.toString();
        }
        catch (Throwable t)
        {
            android.util.Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + dictionary.toString() + "\"");
        }

        // Returned only when building or serializing the JSONObject throws.
        return "";
    }
    //endregion

}
