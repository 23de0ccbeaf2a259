/*
 * Stores and loads chat conversations for the logged-in user in the DB_Conversations table through
 * DaoCore, converting between rows and MyLC_Conversation objects. Each row holds the
 * conversation's details, counters, users and last message as separate JSON columns, plus id,
 * owner and type columns used for lookups. Every insert/update method follows the same steps: load
 * the stored conversation or start a blank one with the id, merge new values into one part, then
 * call save, which writes all four JSON parts back. All work runs while holding the shared lock on
 * MyLiveChat.dbManager.dbSynchObject.
 */
package com.meldazo.mylivechat.data.database;

import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_Counters;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_Details;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_LastMessage;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_User;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_Users;
import com.meldazo.mylivechat.data.entities.DB_Conversations;
import com.meldazo.mylivechat.data.entities.DB_ConversationsDao;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.meldazo.mylivechat.utils.sorter.MyLC_Sorter_Conversations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.Property;

public class MyLC_Conversations_DBManager {


    /**
     * Finds the raw row whose ConversationId matches and whose OwnerId is the logged-in user's id,
     * so rows owned by another user are never returned here. Callers treat a null result as "no
     * row yet".
     */
    private DB_Conversations getDBConversationById(String conversationId)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:getDBConversationById");

        // Every method in these managers locks this same monitor. Java monitors are reentrant, so
        // the nested calls made while the lock is already held (insertUpdate → getConversationById
        // → getDBConversationById) do not deadlock.
        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            return (DB_Conversations) DaoCore.fetchEntityWithProperties(
                    DB_Conversations.class, new Property[]{DB_ConversationsDao.Properties.ConversationId, DB_ConversationsDao.Properties.OwnerId},
                    new Object[]{conversationId, MyLiveChat.dataManager.getUserLoggedId()}
            );
        }
    }

    /**
     * Returns a new object rebuilt from the stored JSON columns, or null when the logged-in user
     * has no row with this id.
     */
    public MyLC_Conversation getConversationById(String conversationId)
    {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:getConversationById");


        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            DB_Conversations conversation = getDBConversationById(conversationId);
            if (conversation != null)
                return conversationFromDB(conversation);

        }

        return null;
    }



    /**
     * Serialises the whole conversation under the DATA_FOR_DATABASE key and merges it through the
     * map overload. The returned object is a fresh instance reloaded from storage and then merged,
     * not the argument itself.
     */
    public MyLC_Conversation insertUpdateConversation (MyLC_Conversation conversation)
    {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:insertUpdateConversation");


        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            return insertUpdateConversation(conversation.details.conversationId, conversation.getDictionary("DATA_FOR_DATABASE"));
        }
    }

    /**
     * Read-merge-write: the map is applied to the stored conversation, or to a blank one if none
     * exists, and the merged result is both saved and returned.
     */
    public MyLC_Conversation insertUpdateConversation (String conversationId, Map<String, Object> fields)
    {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:insertUpdateConversation");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            MyLC_Conversation conversation = getConversationById(conversationId);

            // A blank conversation gets only its id set, so the merge below starts from the
            // defaults of a new MyLC_Conversation.
            if (conversation == null) {
                conversation = new MyLC_Conversation();
                conversation.details.conversationId = conversationId;
            }

            conversation.setFromDictionary (fields);

            // save looks the row up again by details.conversationId, so that id is what ties this
            // object to its row.
            save(conversation);

            return conversation;

        }
    }

    public MyLC_Conversation_Details insertUpdateConversationDetails(MyLC_Conversation_Details details) {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:insertUpdateConversationDetails");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            return insertUpdateConversationDetails(details.conversationId,
                    details.getDictionary("DATA_FOR_DATABASE"));

        }

    }

    /**
     * Same read-merge-write steps, but the map is applied only to the details part. Counters,
     * users and last message keep their stored values and are written back unchanged by save.
     */
    public MyLC_Conversation_Details insertUpdateConversationDetails(String conversationId, Map<String, Object> fields) {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:insertUpdateConversationDetails");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            MyLC_Conversation conversation = getConversationById(conversationId);

            if (conversation == null) {
                conversation = new MyLC_Conversation();
                conversation.details.conversationId = conversationId;
            }

            conversation.details.setFromDictionary(fields);

            save(conversation);
            return conversation.details;
        }
    }

    /**
     * Takes no lock itself; the map overload it delegates to takes the lock.
     */
    public MyLC_Conversation_Counters insertUpdateConversationCounters(MyLC_Conversation_Counters counters, String conversationId) {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:insertUpdateConversationCounters");

        return insertUpdateConversationCounters(conversationId, counters.getDictionary("DATA_FOR_DATABASE"));

    }

    /**
     * Same pattern limited to the counters part; the other three parts are saved as they were
     * loaded.
     */
    public MyLC_Conversation_Counters insertUpdateConversationCounters(String conversationId, Map<String, Object> fields) {


        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:insertUpdateConversationCounters");


        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            MyLC_Conversation conversation = getConversationById(conversationId);

            if (conversation == null) {
                conversation = new MyLC_Conversation();
                conversation.details.conversationId = conversationId;
            }

            conversation.counters.setFromDictionary(fields);

            save(conversation);
            return conversation.counters;
        }
    }


    /**
     * May write nothing at all. The stored last message is replaced only when its
     * timestamp_creation is not greater than the incoming one. Example: stored 1000, incoming 900
     * → no save. Incoming 1000 → overwritten, because equal timestamps pass the <= test. For a
     * blank conversation, the stored value is whatever a new MyLC_Conversation holds.
     */
    public void insertUpdateConversationLastMessage(MyLC_Conversation_LastMessage lastMessage, String conversationId) {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:insertUpdateConversationLastMessage");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            MyLC_Conversation conversation = getConversationById(conversationId);

            if (conversation == null) {
                conversation = new MyLC_Conversation();
                conversation.details.conversationId = conversationId;
            }

            // muss neuer sein
            if (conversation.last_message.timestamp_creation <= lastMessage.timestamp_creation) {
                conversation.last_message.setFromDictionary(lastMessage.getDictionary("DATA_FOR_DATABASE"));
                save(conversation);
            }
        }
    }

    /**
     * Unlike the object overload, this one applies the fields with no timestamp comparison, so it
     * always saves and returns the merged last message.
     */
    public MyLC_Conversation_LastMessage insertUpdateConversationLastMessage(String conversationId, Map<String, Object> fields) {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:insertUpdateConversationLastMessage");


        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            MyLC_Conversation conversation = getConversationById(conversationId);

            if (conversation == null) {
                conversation = new MyLC_Conversation();
                conversation.details.conversationId = conversationId;
            }

                conversation.last_message.setFromDictionary(fields);

                save(conversation);
                return conversation.last_message;
        }
    }


    /**
     * Serialises the users collection and merges it through the map overload below.
     */
    public MyLC_Conversation_Users insertUpdateConversationUsers(MyLC_Conversation_Users users, String conversationId) {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:insertUpdateConversationUsers");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            return insertUpdateConversationUsers(conversationId, users.getDictionary("DATA_FOR_DATABASE"));
        }
    }

    /**
     * Merges into the users part as a whole, then saves and returns that part.
     */
    public MyLC_Conversation_Users insertUpdateConversationUsers (String conversationId, Map<String, Object> fields)
    {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:insertUpdateConversationUsers");


        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            MyLC_Conversation conversation = getConversationById(conversationId);

            if (conversation == null) {
                conversation = new MyLC_Conversation();
                conversation.details.conversationId = conversationId;
            }

            conversation.users.setFromDictionary(fields);
            save(conversation);

            return conversation.users;
        }
    }

    /**
     * Builds a standalone user from the map and passes it to users.insertUpdateUser, which places
     * it in the conversation's user collection. The value returned is then looked up by the userId
     * argument, so it reflects this update only when userId matches the id the map carries.
     */
    public MyLC_Conversation_User insertUpdateConversationUser (String conversationId, String userId, Map<String, Object> fields)
    {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:insertUpdateConversationUser");


        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            MyLC_Conversation conversation = getConversationById(conversationId);

            if (conversation == null) {
                conversation = new MyLC_Conversation();
                conversation.details.conversationId = conversationId;
            }


            MyLC_Conversation_User usr = new MyLC_Conversation_User();
            usr.setFromDictionary(fields);

            conversation.users.insertUpdateUser(usr);

            save(conversation);


            return conversation.users.getUserById(userId);
        }
    }

    /**
     * Takes the lookup id and the stored fields from the same user object, so the two stay
     * consistent. The lock is taken by the delegate.
     */
    public MyLC_Conversation_User insertUpdateConversationUser(MyLC_Conversation_User user, String conversationId) {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:insertUpdateConversationUser");

        return insertUpdateConversationUser (conversationId, user.userId, user.getDictionary("DATA_FOR_DATABASE"));
    }

    /**
     * Writes a domain conversation to its row, creating the row on first save.
     */
    public void save(MyLC_Conversation conversation)
    {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:save");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            DB_Conversations db_conversation = getDBConversationById(conversation.details.conversationId);

            // A new row gets the conversation id (when non-null) and the logged-in user as owner.
            // These are the two columns getDBConversationById matches on.
            if (db_conversation == null) {
                db_conversation = DaoCore.createEntity(new DB_Conversations());
                if (conversation.details.conversationId != null)
                    db_conversation.setConversationId(conversation.details.conversationId);

                db_conversation.setOwnerId(MyLiveChat.dataManager.getUserLoggedId());

            }

            // A null type leaves the stored column unchanged instead of clearing it. This column
            // is what getAllConversationsOfType filters on.
            if (conversation.details.conversation_type != null)
                db_conversation.setConversation_type(conversation.details.conversation_type);

            // All four JSON parts are rewritten on every save, so the object passed in must carry
            // the complete state, not only the part that changed.
            db_conversation.setJson_users(conversation.users.getJson("DATA_FOR_DATABASE"));
            db_conversation.setJson_last_message(conversation.last_message.getJson("DATA_FOR_DATABASE"));
            db_conversation.setJson_counters(conversation.counters.getJson("DATA_FOR_DATABASE"));
            db_conversation.setJson_details(conversation.details.getJson("DATA_FOR_DATABASE"));

            // Writes all columns set above, whether the row is new or existing.
            DaoCore.updateEntity(db_conversation);

        }
    }

    /**
     * Loads every row owned by the logged-in user and converts each one. It keeps only
     * conversations whose details report isStatusAvailable(), then orders them with
     * MyLC_Sorter_Conversations(1).
     */
    public List<MyLC_Conversation> getAllConversations()
    {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:getAllConversations");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            List<DB_Conversations> entities = DaoCore.fetchEntitiesWithProperty(DB_Conversations.class, DB_ConversationsDao.Properties.OwnerId, MyLiveChat.dataManager.getUserLoggedId());
            List<MyLC_Conversation> conversations = new ArrayList<MyLC_Conversation>();
            for (int i = 0; i < entities.size(); i++) {
                MyLC_Conversation conv = conversationFromDB(entities.get(i));
                if (conv.details.isStatusAvailable())
                    conversations.add(conv);
            }

            Collections.sort(conversations, new MyLC_Sorter_Conversations(1));
            return conversations;

        }
    }


    /**
     * Same filtering and ordering as getAllConversations, but it also matches the
     * Conversation_type column, which save fills only from a non-null details.conversation_type.
     */
    public List<MyLC_Conversation> getAllConversationsOfType(String type)
    {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:getAllConversationsOfType");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            List<DB_Conversations> entities = DaoCore.fetchEntitiesWithProperties(
                    DB_Conversations.class,
                    new Property[]{DB_ConversationsDao.Properties.Conversation_type, DB_ConversationsDao.Properties.OwnerId},
                    new Object[]{type, MyLiveChat.dataManager.getUserLoggedId()});

            List<MyLC_Conversation> conversations = new ArrayList<MyLC_Conversation>();
            for (int i = 0; i < entities.size(); i++) {
                MyLC_Conversation conv = conversationFromDB(entities.get(i));
                if (conv.details.isStatusAvailable())
                    conversations.add(conv);
            }

            Collections.sort(conversations, new MyLC_Sorter_Conversations(1));
            return conversations;

        }
    }



    /**
     * Rebuilds a conversation from the four JSON columns. A null column leaves that part at the
     * defaults of a new MyLC_Conversation. The id, owner and type columns are not read here.
     */
    public MyLC_Conversation conversationFromDB(DB_Conversations dbConversation)
    {
        MyLC_Utils.logCurrentMethod("MyLC_Conversations_DBManager:conversationFromDB");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {

            MyLC_Conversation conversation = new MyLC_Conversation();

            if (dbConversation.getJson_details() != null)
                conversation.details.setFromJson(dbConversation.getJson_details());

            if (dbConversation.getJson_counters() != null)
                conversation.counters.setFromJson(dbConversation.getJson_counters());

            if (dbConversation.getJson_users() != null)
                conversation.users.setFromJson(dbConversation.getJson_users());

            if (dbConversation.getJson_last_message() != null)
                conversation.last_message.setFromJson(dbConversation.getJson_last_message());

            return conversation;
        }
    }


}
