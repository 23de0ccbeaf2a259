/*
 * Models a chat conversation as four parts (details, counters, users and last message), each
 * converted to and from maps under its own key, with JSON as the outer form. It answers per-user
 * questions by querying the shared MyLiveChat.dataManager and dbManager with
 * details.conversationId: the logged user's status and notification setting, synch state, unread
 * count and stored messages. Name and icon lookups branch on conversation_type. A 1_V_1
 * conversation resolves the other participant through usersPublicManager and reports through the
 * completion callback, while other types use the conversation's own details.
 */
package com.meldazo.mylivechat.data.elements.conversations;

import android.util.Log;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Conversation;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyLC_Conversation {
    /**
     * Status strings; status() falls back to ARCHIVED when the logged user has no record for this
     * conversation.
     */
    public static final String CONV_STATUS_INTERNAL_OPEN = "OPEN";
    public static final String CONV_STATUS_INTERNAL_ARCHIVED = "ARCHIVED";
    public static final String CONV_STATUS_INTERNAL_DELETED = "DELETED";
    public static final String CONV_STATUS_INTERNAL_REJECTED = "REJECTED";

    /**
     * conversation_type values; within this class only 1_V_1 gets special handling, in the name
     * and icon lookups.
     */
    public static final String CONV_TYPE_PUBLIC = "PUBLIC_GROUP";
    public static final String CONV_TYPE_PRIVATE_GROUP = "PRIVATE_GROUP";
    public static final String CONV_TYPE_PRIVATE_1_V_1 = "1_V_1";

    public static final String SERVER_KEY_CONV_DETAILS = "details";
    public static final String SERVER_KEY_CONV_COUNTERS = "counters";
    public static final String SERVER_KEY_CONV_USERS = "users";
    public static final String SERVER_KEY_CONV_INFO = "info";
    public static final String SERVER_KEY_CONV_LAST_MESSAGE = "last_message";

    public MyLC_Conversation_Details details;
    public MyLC_Conversation_Counters counters;
    public MyLC_Conversation_Users users;
    public MyLC_Conversation_LastMessage last_message;

    /**
     * All four parts are created eagerly, so setFromDictionary can fill them in place, and the
     * null checks in getDictionary only matter if a caller assigns null to a public field.
     */
    public MyLC_Conversation() {
        details = new MyLC_Conversation_Details();
        counters = new MyLC_Conversation_Counters();
        users = new MyLC_Conversation_Users();
        last_message = new MyLC_Conversation_LastMessage();
    }

    /**
     * Each part is updated only when its key is present, so a partial map merges into the existing
     * state and missing parts stay unchanged. Present values must be maps or the cast throws.
     */
    public void setFromDictionary(Map<String, Object> dictionary) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation:setFromDictionary:");
        if (dictionary.containsKey(MyLC_Conversation.SERVER_KEY_CONV_DETAILS)) {
            Map<String, Object> subMap = (Map<String, Object>) dictionary.get(MyLC_Conversation.SERVER_KEY_CONV_DETAILS);
            this.details.setFromDictionary(subMap);
        }

        if (dictionary.containsKey(MyLC_Conversation.SERVER_KEY_CONV_COUNTERS)) {
            Map<String, Object> subMap = (Map<String, Object>) dictionary.get(MyLC_Conversation.SERVER_KEY_CONV_COUNTERS);
            this.counters.setFromDictionary(subMap);
        }

        if (dictionary.containsKey(MyLC_Conversation.SERVER_KEY_CONV_USERS)) {
            Map<String, Object> subMap = (Map<String, Object>) dictionary.get(MyLC_Conversation.SERVER_KEY_CONV_USERS);
            this.users.setFromDictionary(subMap);
        }

        if (dictionary.containsKey(MyLC_Conversation.SERVER_KEY_CONV_LAST_MESSAGE)) {
            Map<String, Object> subMap = (Map<String, Object>) dictionary.get(MyLC_Conversation.SERVER_KEY_CONV_LAST_MESSAGE);
            this.last_message.setFromDictionary(subMap);
        }
    }
    public Map<String, Object> getDictionary(String dataFor) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation:getDictionary:");
        Map<String, Object> dictionary = new HashMap<>();
        if (this.details != null)
            dictionary.put(SERVER_KEY_CONV_DETAILS, details.getDictionary(dataFor));
        if (this.counters != null)
            dictionary.put(SERVER_KEY_CONV_COUNTERS, counters.getDictionary(dataFor));
        if (this.users != null)
            dictionary.put(SERVER_KEY_CONV_USERS, users.getDictionary(dataFor));
        // last_message is written only for DATA_FOR_DATABASE; server tags get just details,
        // counters and users.
        if (dataFor.equals("DATA_FOR_DATABASE")) {
            if (this.last_message != null)
                dictionary.put(SERVER_KEY_CONV_LAST_MESSAGE, last_message.getDictionary(dataFor));
        }
        return dictionary;
    }

    public void setFromJson(String json) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation:setFromJson:");
        try {
            JSONObject jObject = new JSONObject(json);
            Map<String, Object> map = MyLC_Utils.jsonToMap(jObject);
            setFromDictionary(map);
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + json + "\"");
        }
    }
    public String getJson(String dataFor) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation:getJson:");
        Map<String, Object> dictionary = getDictionary(dataFor);
        String json = "";
        try {
            JSONObject obj = new JSONObject(dictionary);
            json =  obj.toString();
        } catch (Throwable t) {
            Log.e("REUMALIVE", "Could not parse malformed JSON: \"" + dictionary.toString() + "\"");
        }
        return json;
    }

    public void printOnLog() {
        Log.d("REUMALIVE", "MyLC_Conversation: " + this.getJson("DATA_FOR_DATABASE"));
    }

    /**
     * Reads the logged user's private-conversation record for this conversationId. With no record
     * the result is ARCHIVED; otherwise the record's status string is returned as is.
     */
    public String status() {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation:status");
        String result = CONV_STATUS_INTERNAL_ARCHIVED;
        MyLC_User_Private_Conversation upc = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivateConversation(this.details.conversationId);
        if (upc != null)
            result = upc.status;
        return result;
    }
    /**
     * Uses the same lookup as status(); with no record, notifications are reported as "DISABLED".
     */
    public String status_notification() {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation:status_notification");
        String result = "DISABLED";
        MyLC_User_Private_Conversation upc = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivateConversation(this.details.conversationId);
        if (upc != null)
            result = upc.status_notifications;
        return result;
    }
    /**
     * Delegates to conversationsManager keyed by conversationId; this object holds no synch state
     * itself.
     */
    public boolean isToSynch() {
        return MyLiveChat.dataManager.conversationsManager.isToSynch(this.details.conversationId);
    }

    /**
     * Both notification toggles go through userLoggedManager keyed by conversationId, and nothing
     * on this object is modified.
     */
    public void disableNotification() {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation:disableNotification");
        MyLiveChat.dataManager.userLoggedManager.disableNotificationForConversation(this.details.conversationId);
    }
    public void enableNotification() {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation:enableNotification");
        MyLiveChat.dataManager.userLoggedManager.enableNotificationForConversation(this.details.conversationId);
    }
    public List<MyLC_Message> messages() {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation:messages");
        // Reads from the local messages database through dbManager rather than the network,
        // passing 100 along with the conversationId.
        return MyLiveChat.dbManager.messagesDBManager.getMessagesForConversation(this.details.conversationId, 100);
    }

    /**
     * Returns details.name immediately in every case. For a 1_V_1 conversation, the completion
     * receives the other participant's full name once usersPublicManager answers, so callers
     * needing that name must use the callback rather than the return value. For other types the
     * completion gets details.name right away. completion may be null.
     */
    public String getNameWithCompletion(CompletionListenerWithDataAndError<String, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation:getNameWithCompletion");
        String name = this.details.name;
        if (this.details.conversation_type.equals(MyLC_Conversation.CONV_TYPE_PRIVATE_1_V_1)) {
            String otherUser = this.users.getOtherUserIn1v1Conversation();
            MyLiveChat.dataManager.usersPublicManager.getUserPublic(otherUser, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
                @Override
                public void onDone(MyLC_User_Public mlcup) {
                    String name = mlcup.details.fullName();
                    if (completion != null) {
                        completion.onDone(name);
                    }
                }

                @Override
                public void onDoneWithError(MyLC_User_Public data, MyLC_Error error) {
                    // On lookup failure, the completion gets a null name together with the error.
                    if (completion != null)
                        completion.onDoneWithError(null, error);
                }
            });
        } else {
            if (completion != null)
                completion.onDone(name);
        }
        return name;
    }

    /**
     * The count comes from unreadMessageManager, not from counters.counter_messages.
     */
    public long getUnreadMessagesNum(){
        MyLC_Utils.logCurrentMethod("MyLC_Conversation:getUnreadMessagesNum");
        return MyLiveChat.dataManager.unreadMessageManager.getUnreadMessages_Conversation(this.details.conversationId);
    }

    /**
     * When with_admin is "ENABLED", only the user whose id equals adminId is admin; for any other
     * with_admin value, every user counts as admin. Example: with with_admin "ENABLED" and adminId
     * "a1", isAdmin("a1") is true and isAdmin("b2") is false; with with_admin "", both are true.
     * with_admin and mLCUserId must be non-null.
     */
    public boolean isAdmin(String mLCUserId) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation:isAdmin");
        if (this.details.with_admin.equals("ENABLED")) {
            if (mLCUserId.equals(this.details.adminId))
                return true;
            else
                return false;
        }
        return true;
    }

    /**
     * For 1_V_1, the thumbnail comes from the other participant's public profile, fetched first
     * through usersPublicManager; other types ask this conversation's details directly. Errors
     * from the user lookup reach the completion with null media.
     */
    public void getIconThumbnailWithCompletion(CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation:getIconThumbnailWithCompletion");
        if (this.details.conversation_type.equals(MyLC_Conversation.CONV_TYPE_PRIVATE_1_V_1)) {
            String otherUser = this.users.getOtherUserIn1v1Conversation();
            MyLiveChat.dataManager.usersPublicManager.getUserPublic(otherUser, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
                @Override
                public void onDone(MyLC_User_Public mlcup) {
                    mlcup.details.getThumbnail(completion);
                }

                @Override
                public void onDoneWithError(MyLC_User_Public data, MyLC_Error error) {
                    if (completion != null)
                        completion.onDoneWithError(null, error);
                }
            });
        } else {
            this.details.getThumbnail(completion);
        }
    }

    /**
     * Same branching as getIconThumbnailWithCompletion, but requests the full image through
     * getImage instead of the thumbnail.
     */
    public void getIconWithCompletion(CompletionListenerWithDataAndError<MyLC_Media, MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Conversation:getIconWithCompletion");
        if (this.details.conversation_type.equals(MyLC_Conversation.CONV_TYPE_PRIVATE_1_V_1)) {
            String otherUser = this.users.getOtherUserIn1v1Conversation();
            MyLiveChat.dataManager.usersPublicManager.getUserPublic(otherUser, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
                @Override
                public void onDone(MyLC_User_Public mlcup) {
                    mlcup.details.getImage(completion);
                }

                @Override
                public void onDoneWithError(MyLC_User_Public data, MyLC_Error error) {
                    if (completion != null)
                        completion.onDoneWithError(null, error);
                }
            });
        } else {
            this.details.getImage(completion);
        }
    }
}
