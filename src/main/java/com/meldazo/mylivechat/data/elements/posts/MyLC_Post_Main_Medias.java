/*
 * Keeps a post's list of main media entries and converts it to and from a map keyed by mediaId, or
 * that map as a JSON string. Every read or change of elements is synchronized on this instance.
 * That includes insertUpdateMedia calling getByMediaId inside its own lock, which works because
 * Java monitors are re-entrant.
 */
package com.meldazo.mylivechat.data.elements.posts;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_Post_Main_Medias {

    //---------------------------------------------------------------------------------
    // PROPERTIES :
    //---------------------------------------------------------------------------------

    public List<MyLC_Post_Main_Media> elements = null;

    //---------------------------------------------------------------------------------
    // METHODS :
    //---------------------------------------------------------------------------------

    public MyLC_Post_Main_Medias() {
        // Starts as an empty list, so the methods below never see a null elements list unless a
        // caller replaces it.
        elements = new ArrayList<>();
    }

    // SERIALIZATION :

    public void setFromDictionary(Map<String, Object> mapdataIn) {
        MyLC_Utils.logCurrentMethod("MyLC_Post_Main_Medias:setFromDictionary");

        synchronized (this) {
            // Clears first, so the list ends up holding exactly the entries of the input map. Its
            // order follows the map's iteration order, not sequence.
            elements.clear();
            Map<String, Object> dicElements = mapdataIn;
            for (Map.Entry<String, Object> entry : dicElements.entrySet()) {

                // The key is read but not used; each entry's mediaId comes from the inner map
                // through MyLC_Post_Main_Media.setFromDictionary.
                String mediaId = entry.getKey();
                // An entry value that is not a map makes this cast throw; a null value is skipped.
                Map<String, Object> dicElement = (Map<String, Object>) entry.getValue();
                if(dicElement == null) continue;

                MyLC_Post_Main_Media ele = new MyLC_Post_Main_Media();
                ele.setFromDictionary(dicElement);
                elements.add(ele);
            }
        }
    }

    public Map<String, Object> getDictionary(String mode) {
        MyLC_Utils.logCurrentMethod("MyLC_Post_Main_Medias:getDictionary");

        // Entries keyed by mediaId :
        Map<String, Object> mapElements = new HashMap<>();
        synchronized (this) {
            for (int i = 0; i < elements.size(); i++) {
                MyLC_Post_Main_Media element = elements.get(i);
                Map<String, Object> dicElement = element.getDictionary(mode);
                // If two elements share a mediaId, the later one replaces the earlier in the
                // returned map, so the map can hold fewer entries than the list.
                mapElements.put(element.mediaId, dicElement);
            }
        }
        return mapElements;
    }

    // SERIALALIZATION :

    public void setFromJson(String jsonData) {
        MyLC_Utils.logCurrentMethod("MyLC_Post_Main_Medias:setFromJson:");
        // A parse failure is logged and leaves the list unchanged, because clearing happens only
        // inside setFromDictionary.
        try {
            JSONObject jObject = new JSONObject(jsonData); // Format data to JSONObject
            setFromDictionary(MyLC_Utils.jsonToMap(jObject)); // json string to Map
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + jsonData + "\"");
        }
    }

    public String getJson(String mode) {
        MyLC_Utils.logCurrentMethod("MyLC_Post_Main_Medias:getJson:");
        // Returned as "" when the map cannot be turned into JSON.
        String rString = "";

        Map<String, Object> jsonData = getDictionary(mode);

        try {
            JSONObject jTo = new JSONObject(jsonData); // Map to json
            rString = jTo.toString(); // json to json string
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + jsonData.toString() + "\"");
        }

        return rString;
    }

    //---------------------------------------------------------------------------------
    // METHODS : MEDIA
    //---------------------------------------------------------------------------------

    public MyLC_Post_Main_Media getByMediaId(String mediaId) {
        MyLC_Utils.logCurrentMethod("MyLC_Post_Main_Medias:getByMediaId");
        synchronized (this) {
            for (int i = 0; i < elements.size(); i++) {
                MyLC_Post_Main_Media media = elements.get(i);
                // Linear search that returns the first match; a null mediaId argument throws here,
                // and an empty list returns null.
                if (mediaId.equals(media.mediaId)) return media;
            }
            return null;
        }
    }

    public void insertUpdateMedia(MyLC_Post_Main_Media media) {
        MyLC_Utils.logCurrentMethod("MyLC_Post_Main_Medias:insertUpdateUser");
        synchronized (this) {
            MyLC_Post_Main_Media mediaExisting = getByMediaId(media.mediaId);
            // A new entry is stored as the passed object itself. An existing one keeps its object
            // and takes the new values through copy, so references other code holds to it stay
            // current.
            if (mediaExisting == null) {
                elements.add(media);
            } else {
                mediaExisting.copy(media);
            }
        }
    }

    public long getMaxSequence() {
        MyLC_Utils.logCurrentMethod("MyLC_Post_Main_Medias:getMaxSequence");
        synchronized (this) {
            // Starting at 0 means an empty list, or one with only negative sequences, returns 0.
            // For example, sequences 3, 7 and 5 return 7.
            long max = 0;
            for (int i = 0; i < this.elements.size(); i++) {
                MyLC_Post_Main_Media media = this.elements.get(i);
                if (max < media.sequence) max = media.sequence;
            }
            return max;
        }
    }

}
