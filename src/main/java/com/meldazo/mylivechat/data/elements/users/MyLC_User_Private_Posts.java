/*
 * Keeps a list of MyLC_User_Private_Post entries and converts it to and from a map keyed by
 * postId, in which each value is that entry's own map; JSON conversion wraps the map forms. Each
 * method here locks this object around the list. insertUpdatePost calls getPostById while already
 * holding the lock, which works because Java monitors are reentrant.
 */
package com.meldazo.mylivechat.data.elements.users;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_User_Private_Posts
{
    /**
     * The list is a public field; only the methods of this class take the lock on this object
     * around it.
     */
    public List<MyLC_User_Private_Post> elements = null;

    public MyLC_User_Private_Posts()
    {
        elements = new ArrayList<>();
    }


    //region GET/SET HASHMAP
    public void setFromDictionary(Map<String, Object> dictionary)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Posts:setFromDictionary");


        synchronized (this)
        {
            // Clearing replaces the whole list. Each element's postId is read from the inner map's
            // "postId" entry, not from the outer key.
            elements.clear();
            for (Map.Entry<String, Object> entry : dictionary.entrySet())
            {
                String postId = entry.getKey();
                // A value that is not a Map throws ClassCastException. Through setFromJson that
                // exception is caught and logged, leaving the list partly filled. Null values are
                // skipped.
                Map post_dictionary = (Map) entry.getValue();
                if (post_dictionary != null)
                {
                    MyLC_User_Private_Post post = new MyLC_User_Private_Post();
                    post.setFromDictionary(post_dictionary);
                    elements.add(post);
                }
            }
        }
    }
    public Map<String,Object> getDictionary(String type)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Posts:getDictionary");

        Map<String,Object> dictionary = new HashMap<>();

        synchronized (this)
        {
            for (int i = 0; i < elements.size(); i++)
            {
                MyLC_User_Private_Post post = elements.get(i);
                Map<String, Object> post_dictionary = post.getDictionary(type);
                // Entries with the same postId collapse, so the later one in the list wins in the
                // output.
                dictionary.put(post.postId, post_dictionary);
            }
        }
        return dictionary;
    }
    //endregion


    //region GET/SET JSON
    public void setFromJson(String json)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Posts:setFromJson:");

        try
        {
            setFromDictionary(MyLC_Utils.jsonToMap(new JSONObject(json)));
        }
        catch (Throwable t)
        {
            android.util.Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + json + "\"");
        }
    }
    public String getJson(String type)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Posts:getJson:");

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


    //region OTHER
    public MyLC_User_Private_Post getPostById(String postId)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Posts:getPostById");


        synchronized (this)
        {
            for (int i = 0; i < elements.size(); i++)
            {
                MyLC_User_Private_Post post = elements.get(i);
                // Linear search that returns the first match. postId must be non-null, and
                // elements whose postId is null never match.
                if (postId.equals(post.postId))
                    return post;
            }
        }
        return null;
    }

    public void insertUpdatePost(MyLC_User_Private_Post newPost)
    {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Posts:insertUpdatePost");

        synchronized (this)
        {
            // If the post is missing, newPost itself is added by reference. If it exists, the old
            // object is updated in place through copy, so references held elsewhere see the new
            // values.
            MyLC_User_Private_Post oldPost = getPostById(newPost.postId);

            if (oldPost == null)      // new
                elements.add(newPost);
            else                                        // update
                oldPost.copy(newPost);
        }
    }

    //endregion
}
