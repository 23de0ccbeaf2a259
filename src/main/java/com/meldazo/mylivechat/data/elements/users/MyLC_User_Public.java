/*
 * Groups three sub-objects (details, status and counters) and serializes each one under its own
 * key, nesting their maps inside this object's map; the JSON methods wrap the map forms. Unlike
 * the leaf classes, setFromDictionary resets nothing. It updates only the parts whose key is
 * present, so a missing key keeps that part's previous data.
 */
package com.meldazo.mylivechat.data.elements.users;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_User_Public
{
    public MyLC_User_Public_Details details;
    public MyLC_User_Public_Status  status;
    public MyLC_User_Public_Counters counters;


    /**
     * All three parts are created here, so the null checks in getDictionary only matter if a
     * caller assigns null to one of these public fields.
     */
    public MyLC_User_Public()
    {
        details  = new MyLC_User_Public_Details();
        status   = new MyLC_User_Public_Status();
        counters = new MyLC_User_Public_Counters();
    }

    //------------------------------------------------------------------
    // JAVA OBJECT <=> SERVER - VALUES NAMES
    //------------------------------------------------------------------
    public static final String SERVER_KEY_USER_PUBLIC_DETAILS  = "details";
    public static final String SERVER_KEY_USER_PUBLIC_STATUS   = "status";
    public static final String SERVER_KEY_USER_PUBLIC_COUNTERS = "counters";


    //------------------------------------------------------------------
    //region GET/SET HASHMAP (type dictionary)
    //------------------------------------------------------------------
    public void setFromDictionary(Map<String, Object> dictionary)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public:setFromDictionary:");

        if (dictionary.containsKey(SERVER_KEY_USER_PUBLIC_DETAILS))
        {
            // The value under a present key must be a Map or null; it is cast and handed on
            // unchanged.
            Map dic = (Map)dictionary.get(SERVER_KEY_USER_PUBLIC_DETAILS);
            details.setFromDictionary(dic);
        }
        if (dictionary.containsKey(SERVER_KEY_USER_PUBLIC_STATUS))
        {
            Map dic = (Map) dictionary.get(SERVER_KEY_USER_PUBLIC_STATUS);
            status.setFromDictionary(dic);
        }
        if (dictionary.containsKey(SERVER_KEY_USER_PUBLIC_COUNTERS))
        {
            Map dic = (Map) dictionary.get(SERVER_KEY_USER_PUBLIC_COUNTERS);
            counters.setFromDictionary(dic);
        }
    }

    public Map<String,Object> getDictionary(String type)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public:getDictionary:");

        Map<String, Object> dictionary = new HashMap<>();

        // type is passed on unchanged, so each part decides its own timestamp handling; the
        // counters part does this by checking for the creation and update types.
        if (details != null)     dictionary.put(SERVER_KEY_USER_PUBLIC_DETAILS,   details.getDictionary(type));
        if (status != null)      dictionary.put(SERVER_KEY_USER_PUBLIC_STATUS,    status.getDictionary(type));
        if (counters != null)    dictionary.put(SERVER_KEY_USER_PUBLIC_COUNTERS,  counters.getDictionary(type));

        return dictionary;
    }
    //endregion

    //region GET/SET JSON
    public void setFromJson(String json)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public:setFromJson:");

        try
        {
            // Parse failures and cast failures from nested values are both caught and logged;
            // parts updated before the failure keep their new data.
            setFromDictionary(MyLC_Utils.jsonToMap(new JSONObject(json)));
        }
        catch (Throwable t)
        {
            android.util.Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + json + "\"");
        }
    }

    public String getJson(String type)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Public:getJson:");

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
        return "";
    }
    //endregion

}
