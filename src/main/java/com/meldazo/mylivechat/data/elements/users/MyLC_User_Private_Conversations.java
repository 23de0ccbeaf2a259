/*
 * Keeps a user's conversations as a list of MyLC_User_Private_Conversation objects and converts
 * the list to and from a map keyed by conversation id. Each method that touches the list holds the
 * object's own monitor. Java monitors are reentrant, so insertUpdateConversation can call
 * getConversationById while it already holds the lock. Loading replaces the whole list,
 * insertUpdateConversation adds or merges one entry, and orderByRecentActivity sorts the list in
 * place with MyLC_Sorter_User_Private_Conversation.
 */
package com.meldazo.mylivechat.data.elements.users;

import android.util.Log;

import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.meldazo.mylivechat.utils.sorter.MyLC_Sorter_User_Private_Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_User_Private_Conversations {

    //-----------------------------------------------------------------
    // Class details
    //-----------------------------------------------------------------

    // conversations list
    // ------------
    public List<MyLC_User_Private_Conversation> elements = null;

    //-----------------------------------------------------------------
    // CONSTRUCTOR
    //-----------------------------------------------------------------
    public MyLC_User_Private_Conversations(){
        // The list is created here, so the methods below use it without a null check.
        elements =  new ArrayList<>();
    }

    //-----------------------------------------------------------------
    // Read data from dictionary
    //-----------------------------------------------------------------
    public void setFromDictionary( Map<String, Object> map_data ) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Conversations:setFromDictionary");

        // The list is cleared and refilled under one lock, so no other locked method of this
        // object sees a half-loaded list.
        synchronized(this) {

            // init
            elements.clear();

            // cycle conversations
            for (Map.Entry<String, Object> item : map_data.entrySet()) {

                // get conversation map
                String convKey = item.getKey();
                // An entry whose value is null is skipped. A value that is not a Map throws
                // ClassCastException, which leaves the list holding only the entries added so far.
                Map<String, Object> map = (Map<String, Object>) item.getValue();
                if(map == null) continue;

                // load conversation
                MyLC_User_Private_Conversation mylc_Element = new MyLC_User_Private_Conversation();
                // Elements are added in map_data's iteration order; orderByRecentActivity can
                // reorder them later.
                mylc_Element.setFromDictionary(map);

                // add to list
                elements.add(mylc_Element);
            }

        }
    }

    //-----------------------------------------------------------------
    // Write data to dictionary (or JSON)
    //-----------------------------------------------------------------
    public Map<String, Object> getDictionary( String _dataNature ) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Conversations:getDictionary");

        Map<String, Object>  map_data =  new HashMap<>();

        synchronized(this) {
            for (int i = 0; i < elements.size(); i++) {
                MyLC_User_Private_Conversation mylc_conversation = elements.get(i);
                Map<String, Object> map_conversation = mylc_conversation.getDictionary(_dataNature);
                // Elements are keyed by their conversationId, so two elements with the same id
                // produce one entry, with the later one in the list overwriting the earlier one.
                map_data.put(mylc_conversation.conversationId, map_conversation);
            }
        }
        return map_data;
    }

    //-----------------------------------------------------------------
    // Read data (from JSON)
    //-----------------------------------------------------------------
    public void setFromJson(String jsonObject) {
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Conversations:setFromJson:");

        try {
            JSONObject json = new JSONObject(jsonObject);
            setFromDictionary( MyLC_Utils.jsonToMap(json) );

        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + jsonObject + "\"");
        }
    }

    //-----------------------------------------------------------------
    // Write data (to JSON)
    //-----------------------------------------------------------------
    public String getJson(String _dataNature){
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Conversations:getJson:");

        Map<String, Object> map = getDictionary(_dataNature);

        try {
            JSONObject json = new JSONObject(map);
            return json.toString();
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + map.toString() + "\"");
        }

        return "";
    }


    //-----------------------------------------------------------------
    // find conversation by id
    //-----------------------------------------------------------------
    public MyLC_User_Private_Conversation getConversationById(String _conversationId){
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Conversations:getConversationById");
        synchronized(this) {
            // This is a linear scan that returns the first match in list order, or null if no
            // element has that id. The match is the live list element, so changes to it change the
            // list. _conversationId must not be null, because equals is called on it.
            for (int i = 0; i < elements.size(); i++) {
                MyLC_User_Private_Conversation conv = elements.get(i);
                if(_conversationId.equals(conv.conversationId)) return conv;
            }
        }
        return null;
    }


    //-----------------------------------------------------------------
    // insert/update conversation
    //-----------------------------------------------------------------
    public void insertUpdateConversation(MyLC_User_Private_Conversation _conv){
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Conversations:insertUpdateConversation");
        synchronized(this) {
            // When no element has this id, the passed object itself is appended, not a copy. When
            // one does, the new fields are copied into the existing element, so references to it
            // see the new values and the list order stays the same. The lookup and the add run
            // under one lock, so two concurrent inserts of the same id cannot both append.
            MyLC_User_Private_Conversation localConv = this.getConversationById(_conv.conversationId);
            if(localConv == null)
                elements.add(_conv);
            else
                localConv.copy(_conv);
        }
    }

    //-----------------------------------------------------------------
    // reorder conversation objects by recent activity
    //-----------------------------------------------------------------
    public void orderByRecentActivity(){
        MyLC_Utils.logCurrentMethod("MyLC_User_Private_Conversations:orderByRecentActivity");
        synchronized(this) {
            // Collections.sort is stable, so conversations that the comparator ranks equal keep
            // their relative order.
            Collections.sort(this.elements, new MyLC_Sorter_User_Private_Conversation(1));
        }
    }

}
