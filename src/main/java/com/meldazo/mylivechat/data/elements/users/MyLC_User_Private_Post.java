/*
 * Stores one user's private flags for a single post (favorite status, like, opened, preview
 * opened) with an update timestamp, and converts them to and from a String-keyed map and JSON
 * text, using the SERVER_KEY constants as keys. setFromDictionary resets every field before
 * reading, so keys missing from the input keep their reset values. getDictionary chooses the
 * timestamp by the type string, and the JSON methods wrap the map forms with org.json, logging
 * failures instead of throwing them. isNew combines the opened flag with the creation time of the
 * matching post, which it looks up through the shared data manager.
 */
package com.meldazo.mylivechat.data.elements.users;

import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_User_Private_Post
{
    public String postId;
    public String status;           // POSSIBLE VALUES: "FAVORITE" or "NONE"
    public String like;             // POSSIBLE VALUES: "YES" or "NO"
    public String visualized;       // "YES" if IS VISUALIZED

    public String preview_visualized;       // "YES" if the preview IS VISUALIZED

    /**
     * Holds 0 after reset; getDictionary writes a server timestamp into the outgoing map for
     * creation and update types but never stores it back into this field.
     */
    public long   timestamp_update;

    public MyLC_User_Private_Post()
    {
        reset();
    }
    /**
     * The strings start as "" rather than null, so the equals calls in the is* methods can run on
     * a fresh object and return false, and every null check in getDictionary passes.
     */
    private void reset()
    {
        postId           = "";
        status           = "";
        like             = "";
        visualized       = "";
        preview_visualized  ="";

        timestamp_update = 0;
    }

    //------------------------------------------------------------------
    // JAVA OBJECT <=> SERVER - VALUES NAMES
    //------------------------------------------------------------------
    public static final String SERVER_KEY_USER_POST_ID   = "postId";
    public static final String SERVER_KEY_USER_POST_STATUS = "status";
    public static final String SERVER_KEY_USER_POST_LIKE = "like";
    public static final String SERVER_KEY_USER_POST_VISUALIZED = "visualized";
    public static final String SERVER_KEY_USER_POST_PREVIEW_VISUALIZED = "preview_visualized";

    public static final String SERVER_KEY_USER_POST_TIMESTAMP_UPDATE = "timestamp_update";

    //------------------------------------------------------------------
    //region GET/SET HASHMAP (type dictionary)
    //------------------------------------------------------------------
    public void setFromDictionary(Map<String, Object> dictionary)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Post:setFromDictionary:");

        // Resetting first means that values from an earlier load do not survive when the new map
        // lacks a key.
        reset();

        // postId and timestamp_update pass their just-reset values as the fallback argument, while
        // the three flag strings use the two-argument getter without one.
        postId           = MyLC_Utils.getMapString_NotEmpty(dictionary, SERVER_KEY_USER_POST_ID, postId);
        status           = MyLC_Utils.getMapString(dictionary, SERVER_KEY_USER_POST_STATUS);
        like             = MyLC_Utils.getMapString(dictionary, SERVER_KEY_USER_POST_LIKE);
        visualized       = MyLC_Utils.getMapString(dictionary, SERVER_KEY_USER_POST_VISUALIZED);
        preview_visualized  =  MyLC_Utils.getMapString(dictionary, SERVER_KEY_USER_POST_PREVIEW_VISUALIZED);
        timestamp_update = MyLC_Utils.getMapNumberNot0(dictionary, SERVER_KEY_USER_POST_TIMESTAMP_UPDATE, timestamp_update);
    }

    public Map<String,Object> getDictionary(String type)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Post:getDictionary:");

        Map<String, Object> dictionary = new HashMap<>();

        if (postId != null)            dictionary.put(SERVER_KEY_USER_POST_ID, postId);
        if (status != null)            dictionary.put(SERVER_KEY_USER_POST_STATUS, status);
        if (like != null)              dictionary.put(SERVER_KEY_USER_POST_LIKE, like);
        if (visualized != null)        dictionary.put(SERVER_KEY_USER_POST_VISUALIZED, visualized);
        if (preview_visualized != null)   dictionary.put(SERVER_KEY_USER_POST_PREVIEW_VISUALIZED, preview_visualized);

        // type must be non-null because equals is called on it. For "DATA_FOR_SERVER_UPDATE" or
        // "DATA_FOR_SERVER_CREATION" the timestamp comes from MyLC_Utils.getServerTimestamp(); any
        // other type sends the stored field, for example 0 for an object that was never loaded.
        if (type.equals("DATA_FOR_SERVER_UPDATE") ||
            type.equals("DATA_FOR_SERVER_CREATION"))
        {
            dictionary.put(SERVER_KEY_USER_POST_TIMESTAMP_UPDATE, MyLC_Utils.getServerTimestamp());
        }
        else
            dictionary.put(SERVER_KEY_USER_POST_TIMESTAMP_UPDATE, timestamp_update);

        return dictionary;
    }
    //endregion

    //------------------------------------------------------------------
    //region GET/SET JSON
    //------------------------------------------------------------------
    public void setFromJson(String json)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Post:setFromJson:");

        try
        {
            // Any Throwable is caught and logged with the raw text. If the JSON fails to parse,
            // the fields stay as they were; if the failure happens inside setFromDictionary, they
            // may already be reset.
            setFromDictionary(MyLC_Utils.jsonToMap(new JSONObject(json)));
        }
        catch (Throwable t)
        {
            android.util.Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + json + "\"");
        }
    }

    public String getJson(String type)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Post:getJson:");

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
        // Reached only when building or serializing the JSONObject throws, so callers get ""
        // instead of an exception.
        return "";
    }

    //endregion


    //------------------------------------------------------------------
    //region OTHER
    //------------------------------------------------------------------
    public void copy(MyLC_User_Private_Post other)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Post:copy");

        // Post data
        postId = other.postId;
        status = other.status;                  // VALUES: "FAVORITE" or "NONE"
        like = other.like;                      // VALUES: "YES" or "NO"
        visualized = other.visualized;
        preview_visualized = other.preview_visualized;

        timestamp_update = other.timestamp_update;

    }

    /**
     * The match is exact and case-sensitive, so only "YES" gives true, while "NO", "" or any other
     * text gives false.
     */
    public boolean isLike()
    {
        if (like.equals("YES")) return true;
        return false;
    }

    public void setLike()
    {
        like = "YES";
    }
    public void setUnlike()
    {
        like = "NO";
    }


    public boolean isOpened()
    {
        if (visualized.equals("YES")) return true;
        return false;
    }

    public void setOpened()
    {
        visualized = "YES";
    }


    public boolean isPreviewOpened()
    {
        if (preview_visualized.equals("YES")) return true;
        return false;
    }

    public void setPreviewOpened()
    {
        preview_visualized = "YES";
    }


    /**
     * Only "FAVORITE" counts; "NONE", "" and any other value give false.
     */
    public boolean isFavorite()
    {
        if (status.equals("FAVORITE")) return true;
        return false;
    }

    public void setStatusFavorite()
    {
        status = "FAVORITE";
    }
    public void setStatusNone()
    {
        status = "NONE";
    }


    /**
     * An opened post is never new. An unopened post is new when its post cannot be found, or when
     * its creation time is less than 3 days (259200 s) from now. For example, 50 hours gives
     * 180000 s, which is new, and 80 hours gives 288000 s, which is not.
     */
    public boolean isNew()
    {
        if (isOpened()) return false;

        MyLC_Post post = MyLiveChat.dataManager.postsManager.getPost(postId, null);
        if (post != null)
        {
            Date timestamp = post.details.timestamp_creation_AsDate();

            // age of the post in seconds
            double age_seconds =
                    ((double) System.currentTimeMillis() - timestamp.getTime())
                            / 1000.0;
            // Takes the absolute value, so a creation time later than the device clock is judged
            // by its distance in the same way.
            if (age_seconds < 0) age_seconds *= -1;

            if (age_seconds < 60 * 60 * 24 * 3) return true;        // 3 days
            else
                return false;
        }
        return true;
    }



    //endregion

}
