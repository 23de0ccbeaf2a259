/*
 * Holds a conversation's members in a list guarded by the object's own lock, and converts it to
 * and from a map keyed by user id and a JSON string built on that map. setFromDictionary replaces
 * the whole list, while insertUpdateUser adds one member or updates the stored member with the
 * same id. The query methods walk the list under the lock and return one id or user, a new
 * filtered list, or the largest status-update timestamp. getPartecipantsList copies the members
 * and starts a chain through getPartecipant that fetches each public profile in turn and hands the
 * joined names to the listener.
 */
package com.meldazo.mylivechat.data.elements.conversations;

import android.util.Log;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import static com.meldazo.mylivechat.utils.MyLC_Utils.isStringEmptyOrNull;
import static com.meldazo.mylivechat.utils.MyLC_Utils.jsonToMap;
import static com.meldazo.mylivechat.utils.MyLC_Utils.logCurrentMethod;

public class MyLC_Conversation_Users {
    /**
     * The methods below read and change this list only inside synchronized(this).
     */
    public List<MyLC_Conversation_User> elements = null;

    public MyLC_Conversation_Users() {
        elements = new ArrayList<>();
    }

    /**
     * The list is cleared first, so members missing from the new map are dropped. Each value must
     * be a map of one member's fields: null values are skipped, and a non-map value throws
     * ClassCastException.
     */
    public void setFromDictionary(Map<String, Object> mapper) {
        logCurrentMethod("MyLC_Conversation_Users:setFromDictionary");
        synchronized (this) {
            this.elements.clear();
            for (Map.Entry<String, Object> entry : mapper.entrySet()) {
                String userId = entry.getKey();
                Map<String, Object> dati = (Map<String, Object>) entry.getValue();

                if (dati == null) continue;
                MyLC_Conversation_User b = new MyLC_Conversation_User();
                b.setFromDictionary(dati);
                this.elements.add(b);
            }
        }
    }

    /**
     * Members sharing a userId collapse into one entry, with the later one in list order winning.
     * dataMode is passed unchanged to each member.
     */
    public Map<String, Object> getDictionary(String dataMode) {
        logCurrentMethod("MyLC_Conversation_Users:getDictionary");
        Map<String, Object> mapper = new HashMap<>();
        synchronized (this) {
            for(int cont = 0 ; cont < this.elements.size() ; cont++) {
                MyLC_Conversation_User user = this.elements.get(cont);
                Map<String, Object> userMapper = user.getDictionary(dataMode);
                mapper.put(user.userId, userMapper);
            }
        }
        return mapper;
    }

    /**
     * Any failure, including null or malformed input, is only logged. A failure inside
     * setFromDictionary can leave the list cleared and only partly refilled.
     */
    public void setFromJson(String jsonString) {
        logCurrentMethod("MyLC_Conversation_Users:setFromJson:");
        try {
            JSONObject jObject = new JSONObject(jsonString);
            Map<String, Object> userMap = jsonToMap(jObject);
            setFromDictionary(userMap);
        }
        catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + jsonString + "\"");
        }
    }

    /**
     * Returns "" on failure, while an empty member list still gives "{}".
     */
    public String getJson(String dataMode)
    {
        logCurrentMethod("MyLC_Conversation_Users:getJson:");
        Map<String, Object> dataMap = getDictionary(dataMode);
        try {
            JSONObject jsonObject = new JSONObject(dataMap);
            return jsonObject.toString();
        }
        catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + dataMap.toString() + "\"");
        }
        return "";
    }

    /**
     * Linear search returning the first match or null. insertUpdateUser calls it while already
     * holding the lock; Java locks are reentrant, so the nested block does not block.
     */
    public MyLC_Conversation_User getUserById(String userId) {
        logCurrentMethod("MyLC_Conversation_Users:getUserById");
        synchronized (this) {
            for(int cont = 0 ; cont < this.elements.size() ; cont++) {
                MyLC_Conversation_User user = this.elements.get(cont);
                if (userId.equals(user.userId)) return user;
            }
            return null;
        }
    }

    /**
     * The lookup and the add happen under one lock, so two threads inserting the same id cannot
     * both miss it and add duplicates. A new member is stored by reference; an existing one is
     * updated in place through copy, so references to it stay valid.
     */
    public void insertUpdateUser(MyLC_Conversation_User conversationUser) {
        logCurrentMethod("MyLC_Conversation_Users:insertUpdateUser");
        synchronized (this) {
            MyLC_Conversation_User conversationUserLocal = getUserById(conversationUser.userId);
            if (conversationUserLocal == null) {
                this.elements.add(conversationUser);
                return;
            }
            conversationUserLocal.copy(conversationUser);
        }
    }

    /**
     * Gives the first member whose id differs from the logged-in user, or null for an empty list
     * or one holding only that user. In a larger group this is just the first such member.
     */
    public String getOtherUserIn1v1Conversation() {
        logCurrentMethod("MyLC_Conversation_Users:getOtherUserIn1v1Conversation");
        String userLoggedId = MyLiveChat.dataManager.getUserLoggedId();
        synchronized (this) {
            for(int cont = 0 ; cont < this.elements.size() ; cont++) {
                MyLC_Conversation_User user = this.elements.get(cont);
                if (!user.userId.equals(userLoggedId)) return user.userId;
            }
            return null;
        }
    }

    /**
     * Keeps ACTIVE members whose join time is set and strictly earlier. Example: with timestamp
     * 1000, members joined at 0, 999 and 1000 yield only the one at 999.
     */
    public List<MyLC_Conversation_User> getAllUserAlreadyJoinAtThisTimestamp(long timestamp) {
        logCurrentMethod("MyLC_Conversation_Users:getAllUserAlreadyJoinAtThisTimestamp");
        synchronized (this) {
            List<MyLC_Conversation_User> conversationUsers = new ArrayList<>();
            for (int cont = 0; cont < this.elements.size(); cont++) {
                MyLC_Conversation_User user = this.elements.get(cont);
                if ((user.timestamp_joined > 0) && (user.timestamp_joined < timestamp) && (user.status.equals("ACTIVE")))
                    conversationUsers.add(user);
            }
            return conversationUsers;
        }
    }

    public List<MyLC_Conversation_User> getAllUserActive() {
        logCurrentMethod("MyLC_Conversation_Users:getAllUserActive");
        synchronized (this) {
            List<MyLC_Conversation_User> conversationUsers = new ArrayList<>();
            for (int cont = 0; cont < this.elements.size(); cont++) {
                MyLC_Conversation_User user = this.elements.get(cont);
                if (user.status.equals("ACTIVE")) {
                    conversationUsers.add(user);
                }
            }
            return conversationUsers;
        }
    }

    /**
     * Starts from 0, so an empty list gives 0. Example: values 5, 12 and 7 give 12.
     */
    public long getMaxTimestampUpdate() {
        logCurrentMethod("MyLC_Conversation_Users:getMaxTimestampUpdate");
        synchronized (this) {
            long timestamp_update = 0;
            for (int cont = 0; cont < this.elements.size(); cont++) {
                MyLC_Conversation_User user = this.elements.get(cont);
                if (timestamp_update < user.timestamp_status_update) timestamp_update = user.timestamp_status_update;
            }
            return timestamp_update;
        }
    }

    /**
     * The listener gets a comma-separated name string, called from the lookup callbacks rather
     * than while this lock is held.
     */
    public void getPartecipantsList(CompletionListenerWithDataAndError<String, MyLC_Error> completion) {
        synchronized (this) {
            // No participants: report an empty list instead of reading past the end
            if (this.elements.isEmpty()) {
                if (completion != null) completion.onDone("");
                return;
            }
            getPartecipant(new ArrayList<>(this.elements), 0, "", completion);
        }
    }

    /**
     * Looks names up one at a time, starting each lookup from inside the previous callback. The
     * list is a copy taken under the lock, so later changes to the members do not affect the chain. Example: for members whose
     * names are A, B and C, the result is "A,B,C". If B's lookup fails, the result is "A,C".
     */
    public void getPartecipant(List<MyLC_Conversation_User> array, int index, String nameList, CompletionListenerWithDataAndError<String, MyLC_Error> completion) {
        MyLC_Conversation_User user = array.get(index);
        MyLiveChat.dataManager.usersPublicManager.getUserPublic(user.userId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
            @Override
            public void onDone(MyLC_User_Public mlcup) {
                String nameList_return = nameList;
                // The first name found starts the string with no leading comma, even after earlier
                // lookups failed.
                if (isStringEmptyOrNull(nameList)) nameList_return = mlcup.details.fullName();
                else nameList_return += "," + mlcup.details.fullName();

                if (index >= array.size() - 1) {
                    if (completion != null) completion.onDone(nameList_return);
                }
                else {
                    getPartecipant(array, index + 1, nameList_return, completion);
                }
            }

            @Override
            public void onDoneWithError(MyLC_User_Public mlcup, MyLC_Error error) {
                // A failed lookup adds no name but still moves to the next member, or ends the
                // chain with the names gathered so far.
                if (index >= array.size() - 1) {
                    if (completion != null) completion.onDone(nameList);
                }
                else {
                    getPartecipant(array, index + 1, nameList, completion);
                }
            }
        });
    }

}
