/*
 * Persists chat messages in the DB_Messages table through DaoCore, converting between MyLC_Message
 * objects and DB_Messages rows, with every query scoped to the current logged-in user's id as
 * owner. Writes follow a load-or-create pattern: look the message up by id, build a blank
 * MyLC_Message if none exists, apply the change, and then call one of three save methods. save
 * writes the full row, saveRecipients writes only the recipients JSON, and saveStatus writes only
 * the status, each creating the row when missing. Reads turn rows back into messages through
 * messageFromDB, and the list queries drop messages whose details report isStatusAvailable() as
 * false. Every method locks MyLiveChat.dbManager.dbSynchObject, and because Java monitors are
 * reentrant, the nested calls between these methods do not block the thread that already holds it.
 */
package com.meldazo.mylivechat.data.database;

import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message_Recipient;
import com.meldazo.mylivechat.data.entities.DB_Messages;
import com.meldazo.mylivechat.data.entities.DB_MessagesDao;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.Property;

public class MyLC_Messages_DBManager {

    public MyLC_Messages_DBManager() {
    }

    // Single Message
    public DB_Messages getDBMessageById(String messageID) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:getDBMessageById");

        DB_Messages result = null;
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            // Matches on both message id and owner id, so a row stored while another user was
            // logged in is not found here; the result is null when nothing matches.
            result = DaoCore.fetchEntityWithProperties(DB_Messages.class, new Property[]{
                                                            DB_MessagesDao.Properties.MessageId,
                                                            DB_MessagesDao.Properties.OwnerId },
                                                       new Object[]{ messageID,
                                                                     MyLiveChat.dataManager.getUserLoggedId()
                                                       });
        }
        return result;
    }
    public MyLC_Message getMessageById(String messageID) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:getMessageById");

        MyLC_Message result = null;
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            DB_Messages db_msg = getDBMessageById(messageID);
            if(db_msg != null) {
                result = messageFromDB(db_msg);
            }
        }
        return result;
    }
    public long getMessageMaxTimestampForConversation(String conversationID) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:getMessageMaxTimestampForConversation");

        // Stays 0 when the conversation has no rows for this owner, so an empty conversation
        // yields 0 rather than null or an error.
        long max_timestamp = 0;
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            DB_Messages last_msg = DaoCore.fetchMaxValueOfType(DB_Messages.class,
                    DB_MessagesDao.Properties.Timestamp_creation,
                    new Property[]{DB_MessagesDao.Properties.OwnerId,
                            DB_MessagesDao.Properties.ConversationId},
                    new Object[]{MyLiveChat.dataManager.getUserLoggedId(),
                            conversationID});
            if (last_msg != null) {
                max_timestamp = last_msg.getTimestamp_creation();
            }
        }

        return max_timestamp;
    }

    public long getMessageMinTimestampForConversation(String conversationID) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:getMessageMaxTimestampForConversation");

        long min_timestamp = 0;
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            DB_Messages first_msg = DaoCore.fetchMinValueOfType(DB_Messages.class,
                    DB_MessagesDao.Properties.Timestamp_creation,
                    new Property[]{DB_MessagesDao.Properties.OwnerId,
                            DB_MessagesDao.Properties.ConversationId},
                    new Object[]{MyLiveChat.dataManager.getUserLoggedId(),
                            conversationID});
            if (first_msg != null) {
                min_timestamp = first_msg.getTimestamp_creation();
            }
        }

        return min_timestamp;
    }

    public MyLC_Message getFirstUnreadMessageForConversation(String conversationID) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:getFirstUnreadMessageForConversation");

        MyLC_Message result = null;
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            // Takes one row for this owner and conversation whose status is "RECEIVED"; which row
            // is picked when several match is decided inside DaoCore.fetchEntityWithProperties.
            DB_Messages db_message = DaoCore.fetchEntityWithProperties(DB_Messages.class,
                    new Property[]{DB_MessagesDao.Properties.OwnerId,
                            DB_MessagesDao.Properties.ConversationId,
                            DB_MessagesDao.Properties.Status},
                    new Object[]{MyLiveChat.dataManager.getUserLoggedId(),
                                 conversationID,
                                 "RECEIVED"});
            if(db_message != null) {
                result = messageFromDB(db_message);
            }
        }
        return result;
    }

    public MyLC_Message insertUpdateMessage(MyLC_Message message) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:insertUpdateMessage");

        // Serialises the argument into a dictionary and replays it onto a message loaded from the
        // database, so the returned object is a separate instance, not the argument.
        return insertUpdateMessage(message.details.messageId, message.getDictionary("DATA_FOR_DATABASE"));
    }

    public MyLC_Message insertUpdateMessage(String messageID, Map<String, Object> dictionary) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:insertUpdateMessage");

        MyLC_Message result = null;
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            // Load-or-create: an unknown id gets a fresh message carrying only its id before the
            // dictionary is applied, and save then writes every column derived from the result.
            result = getMessageById(messageID);
            if (result == null) {
                result = new MyLC_Message();
                result.details.messageId = messageID;
            }
            result.setFromDictionary(dictionary);
            save(result);
        }

        return result;
    }

    public MyLC_Message insertUpdateMessage(String messageID, String status) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:insertUpdateMessage");

        MyLC_Message result = null;
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            result = getMessageById(messageID);
            if (result == null) {
                result = new MyLC_Message();
                result.details.messageId = messageID;
            }
            result.status = status;
            // Only the status column is written, so for an id not yet stored the new row holds
            // just the message id, owner id and this status.
            saveStatus(result);
        }

        return result;
    }

    public MyLC_Message insertUpdateMessageRecipients(String messageID, Map<String, Object> dictionary) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:insertUpdateMessageRecipients");

        MyLC_Message result = null;
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            result = getMessageById(messageID);
            if (result == null) {
                result = new MyLC_Message();
                result.details.messageId = messageID;
            }
            result.recipients.setFromDictionary(dictionary);
            // Writes only the recipients JSON; details, media and the query columns of an existing
            // row are left as they are.
            saveRecipients(result);
        }

        return result;
    }

    public MyLC_Message_Recipient insertUpdateMessageRecipient(String messageID, String recipientID, Map<String, Object> recipientData) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:insertUpdateMessageRecipient");

        MyLC_Message_Recipient result = null;
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            MyLC_Message mex = getMessageById(messageID);
            if (mex == null) {
                mex = new MyLC_Message();
                mex.details.messageId = messageID;
            }
            // The recipient is built from recipientData and merged into the message's list; the
            // value returned is then looked up by recipientID in that merged list, not this new
            // object.
            MyLC_Message_Recipient recipient = new MyLC_Message_Recipient();
            recipient.setFromDictionary(recipientData);
            mex.recipients.insertUpdateRecipient(recipient);
            // Unlike insertUpdateMessageRecipients, this path runs the full save, so every column
            // is rewritten from the loaded or blank message.
            save(mex);
            result = mex.recipients.getUserById(recipientID);
        }

        return result;
    }

    public MyLC_Message_Recipient insertUpdateMessageRecipient(MyLC_Message_Recipient recipient, String msg_id) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:insertUpdateMessageRecipient");

        // recipient.userId serves as the lookup id for the returned recipient.
        return insertUpdateMessageRecipient(msg_id, recipient.userId, recipient.getDictionary("DATA_FOR_DATABASE"));
    }

    public void save(MyLC_Message message) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:save");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            DB_Messages db_msg = getDBMessageById(message.details.messageId);
            // The status is chosen only when the row is created: "SENDING" if the sender is the
            // logged-in user, else "RECEIVED"; an existing row keeps its status. senderId must be
            // non-null here because equals is called on it.
            if (db_msg == null) {
                db_msg = DaoCore.createEntity(new DB_Messages());
                db_msg.setMessageId(message.details.messageId);
                db_msg.setOwnerId(MyLiveChat.dataManager.getUserLoggedId());
                if(message.details.senderId.equals(MyLiveChat.dataManager.getUserLoggedId())) {
                    db_msg.setStatus("SENDING");
                } else {
                    db_msg.setStatus("RECEIVED");
                }
            }
            // Besides the three JSON blobs, the conversation id, both types and the creation
            // timestamp are copied into their own columns, because the query methods filter and
            // order on those columns.
            db_msg.setJson_details(message.details.getJson("DATA_FOR_DATABASE"));
            db_msg.setJson_media(message.media.getJson("DATA_FOR_DATABASE"));
            db_msg.setJson_recipients(message.recipients.getJson("DATA_FOR_DATABASE"));
            db_msg.setConversationId(message.details.conversationId);
            db_msg.setConversation_type(message.details.conversation_type);
            db_msg.setMessage_type(message.details.message_type);
            db_msg.setTimestamp_creation(message.details.timestamp_creation);

            // The row is created first and then filled and updated, so a newly created row and an
            // existing one end in the same update call.
            DaoCore.updateEntity(db_msg);
        }
    }

    public void saveRecipients(MyLC_Message msg) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:saveRecipients");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            DB_Messages db_msg = getDBMessageById(msg.details.messageId);
            if (db_msg == null) {
                db_msg = DaoCore.createEntity(new DB_Messages());
                db_msg.setMessageId(msg.details.messageId);
                db_msg.setOwnerId(MyLiveChat.dataManager.getUserLoggedId());
            }
            db_msg.setJson_recipients(msg.recipients.getJson("DATA_FOR_DATABASE"));

            DaoCore.updateEntity(db_msg);
        }
    }

    public void saveStatus(MyLC_Message msg) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:saveStatus");

        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            DB_Messages db_msg = getDBMessageById(msg.details.messageId);
            if (db_msg == null) {
                db_msg = DaoCore.createEntity(new DB_Messages());
                db_msg.setMessageId(msg.details.messageId);
                db_msg.setOwnerId(MyLiveChat.dataManager.getUserLoggedId());
                db_msg.setStatus("SENDING");
            }

            // Whether the row is new or existing, its status ends up as msg.status.
            db_msg.setStatus(msg.status);

            DaoCore.updateEntity(db_msg);
        }
    }

    // Multiple Messages
    public List<MyLC_Message> getMessagesForConversationOfType(String conversationID, String messageType) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:getMessagesForConversationOfType");

        List<MyLC_Message> result = new ArrayList<>();
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            // Selects rows for this owner, conversation and message type, ordered on
            // timestamp_creation.
            List<DB_Messages> db_list = DaoCore.fetchEntitiesWithPropertiesAndOrder(DB_Messages.class,
                                        DB_MessagesDao.Properties.Timestamp_creation, 1,
                                        new Property[]{ DB_MessagesDao.Properties.OwnerId,
                                                        DB_MessagesDao.Properties.ConversationId,
                                                        DB_MessagesDao.Properties.Message_type
                                                        },
                                        new Object[]{ MyLiveChat.dataManager.getUserLoggedId(),
                                                      conversationID,
                                                      messageType });
            for (int i = 0; i < db_list.size(); i++) {
                DB_Messages db_msg = db_list.get(i);
                MyLC_Message msg = messageFromDB(db_msg);
                // Rows are dropped after conversion, so the list can be shorter than the rows
                // fetched: for example, 10 matching rows with 2 whose details report no available
                // status give 8 messages.
                if (msg.details.isStatusAvailable()) {
                    result.add(msg);
                }
            }
        }

        return result;
    }

    public List<MyLC_Message> getNextMessagesForConversation(String conversationID, long lastTimestamp, int limit) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:getNextMessagesForConversation");

        List<MyLC_Message> result = new ArrayList<>();
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            // The timestamp is passed in the first pair of bound arrays, with the second pair
            // empty; the limit applies to fetched rows, so after the status filter fewer than
            // limit messages may come back.
            List<DB_Messages> db_list = DaoCore.fetchEntitiesWithPropertiesEqGrLsWithOrderAndLimit(DB_Messages.class,
                                        DB_MessagesDao.Properties.Timestamp_creation, 1,
                                        new Property[]{ DB_MessagesDao.Properties.OwnerId,
                                                        DB_MessagesDao.Properties.ConversationId
                                                    },
                                        new Object[]{ MyLiveChat.dataManager.getUserLoggedId(),
                                                      conversationID
                                                    },
                                        new Property[]{ DB_MessagesDao.Properties.Timestamp_creation },
                                        new Object[]{ lastTimestamp },
                                        new Property[]{},
                                        new Object[]{},
                                        limit);
            for (int i = 0; i < db_list.size(); i++) {
                DB_Messages db_msg = db_list.get(i);
                MyLC_Message msg = messageFromDB(db_msg);
                if (msg.details.isStatusAvailable()) {
                    result.add(msg);
                }
            }
        }

        return result;
    }

    public List<MyLC_Message> getPreviousMessagesForConversation(String conversationID, long firstTimestamp, int limit) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:getNextMessagesForConversation");

        List<MyLC_Message> result = new ArrayList<>();
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            // Same query as getNextMessagesForConversation, except the timestamp moves to the
            // second pair of bound arrays and the first pair is left empty.
            List<DB_Messages> db_list = DaoCore.fetchEntitiesWithPropertiesEqGrLsWithOrderAndLimit(DB_Messages.class,
                                        DB_MessagesDao.Properties.Timestamp_creation, 1,
                                        new Property[]{ DB_MessagesDao.Properties.OwnerId,
                                                        DB_MessagesDao.Properties.ConversationId
                                                    },
                                        new Object[]{ MyLiveChat.dataManager.getUserLoggedId(),
                                                      conversationID
                                                    },
                                        new Property[]{},
                                        new Object[]{},
                                        new Property[]{ DB_MessagesDao.Properties.Timestamp_creation },
                                        new Object[]{ firstTimestamp },
                                        limit);
            for (int i = 0; i < db_list.size(); i++) {
                DB_Messages db_msg = db_list.get(i);
                MyLC_Message msg = messageFromDB(db_msg);
                if (msg.details.isStatusAvailable()) {
                    result.add(msg);
                }
            }
        }

        return result;
    }


    public List<MyLC_Message> getMessagesForConversation(String conversationID, int limit) {

        // Delegates with a lastTimestamp of 0 as the starting bound.
        return getNextMessagesForConversation(conversationID, 0, limit);
    }





    // MyLC_Message
    public MyLC_Message messageFromDB(DB_Messages db_message) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:messageFromDB");

        MyLC_Message result = null;
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            result = new MyLC_Message();
            // Each field is copied only when its column is non-null, so a row that holds just an
            // id and status (as saveStatus can leave) yields a message whose details, media and
            // recipients keep their defaults. The separate conversation, type and timestamp
            // columns are not read, so those values come back only through the details JSON.
            if (db_message.getStatus() != null) {
                result.status = db_message.getStatus();
            }
            if (db_message.getJson_details() != null) {
                result.details.setFromJson(db_message.getJson_details());
            }
            if (db_message.getJson_media() != null) {
                result.media.setFromJson(db_message.getJson_media());
            }
            if (db_message.getJson_recipients() != null) {
                result.recipients.setFromJson(db_message.getJson_recipients());
            }
        }

        return result;
    }

    public long getUnreadMessagesNum(String conversationID) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:getUnreadMessagesNum");

        long result = 0;
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            // Counts by fetching the matching rows and taking the list size, with "RECEIVED" in
            // the first property set and message type "SYSTEM" passed in the second set.
            result = DaoCore.fetchEntitiesWithPropertiesEqNWithOrderAndLimit(DB_Messages.class,
                    DB_MessagesDao.Properties.Timestamp_creation, 1,
                    new Property[]{ DB_MessagesDao.Properties.OwnerId,
                                    DB_MessagesDao.Properties.ConversationId,
                                    DB_MessagesDao.Properties.Status},
                    new Object[]{ MyLiveChat.dataManager.getUserLoggedId(),
                                  conversationID,
                                  "RECEIVED" },
                    new Property[]{ DB_MessagesDao.Properties.Message_type },
                    new Object[]{ "SYSTEM" },
                    0).size();
        }

        return result;
    }

    public long getUnreadMessagesNumPublic() {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:getUnreadMessagesNumPublic");

        long result = 0;
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
            // Same counting as getUnreadMessagesNum, but matched on conversation type
            // "PUBLIC_GROUP" across all of this owner's conversations instead of a single
            // conversation id.
            result = DaoCore.fetchEntitiesWithPropertiesEqNWithOrderAndLimit(DB_Messages.class,
                    DB_MessagesDao.Properties.Timestamp_creation, 1,
                    new Property[]{ DB_MessagesDao.Properties.OwnerId,
                                    DB_MessagesDao.Properties.Conversation_type,
                                    DB_MessagesDao.Properties.Status},
                    new Object[]{ MyLiveChat.dataManager.getUserLoggedId(),
                                  "PUBLIC_GROUP",
                                  "RECEIVED" },
                    new Property[]{ DB_MessagesDao.Properties.Message_type },
                    new Object[]{ "SYSTEM" },
                    0).size();
        }

        return result;
    }

    public long getUnreadMessagesNumPrivate() {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_DBManager:getUnreadMessagesNumPrivate");

        long result = 0;
        synchronized (MyLiveChat.dbManager.dbSynchObject) {
             // Differs from getUnreadMessagesNumPublic by moving "PUBLIC_GROUP" out of the first
             // property set and into the second one, alongside "SYSTEM", with no conversation
             // filter.
             result = DaoCore.fetchEntitiesWithPropertiesEqNWithOrderAndLimit(DB_Messages.class,
                    DB_MessagesDao.Properties.Timestamp_creation, 1,
                    new Property[]{ DB_MessagesDao.Properties.OwnerId,
                                    DB_MessagesDao.Properties.Status},
                    new Object[]{ MyLiveChat.dataManager.getUserLoggedId(),
                                  "RECEIVED" },
                    new Property[]{ DB_MessagesDao.Properties.Message_type,
                                    DB_MessagesDao.Properties.Conversation_type},
                    new Object[]{ "SYSTEM",
                                  "PUBLIC_GROUP" },
                    0).size();
        }

        return result;
    }




}
