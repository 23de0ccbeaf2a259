/*
 * Reads, listens to and writes chat messages and their per-recipient status in a Firebase Realtime
 * Database tree under prod/conversations/{conversationId}/messages. The one-shot reads parse a
 * snapshot into MyLC_Message objects, save them through the data manager and pass the saved copies
 * to a completion listener. The persistent listeners (synchConversation, synchMessageRecipients)
 * save each incoming message or recipient entry and post an EventBus notification. Each persistent
 * listener is recorded in one of two lists, so a second registration for the same path and type is
 * skipped and the remove methods can detach it later. Writes (sendMessage and the three status
 * uploads) all go through the shared network manager's updateChildValuesOnRef. The registration
 * and query methods take one lock, but their callbacks run outside it.
 */
package com.meldazo.mylivechat.network;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message_Recipient;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Conversation;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationMessageAdded;
import com.meldazo.mylivechat.notifications.NotificationMessageRecipientUpdated;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyLC_Messages_NetworkManager {

    /**
     * Conversation-level listeners, selected with isMessages false; each entry records the path,
     * handler type and listener object for later lookup and removal.
     */
    private List<MyLC_NetworkData_Handler> handlers = new ArrayList<>();
    /**
     * Listeners on per-message recipients nodes, selected with isMessages true; keeping them apart
     * lets removeAllHandlers clear one group without touching the other.
     */
    private List<MyLC_NetworkData_Handler> handlers_messages = new ArrayList<>();

    /**
     * Held by the query and sync methods so that one thread's check for an existing handler and
     * its later registration cannot interleave with another thread's for the same path.
     */
    private Object synchObject = new Object();

    ///////////////////////////////////
    ///          HANDLERS            //
    ///////////////////////////////////

    private MyLC_NetworkData_Handler getHandlerForPath(String path, String type, boolean isMessages) {
        // The boolean only picks which list is searched; callers treat a non-null result as
        // "already listening" and return early.
        if(isMessages) return MyLiveChat.networkManager.getHandlerFromList(handlers_messages, path, type);
        else return MyLiveChat.networkManager.getHandlerFromList(handlers, path, type);
    }

    /**
     * Only records the listener in the chosen list and does not attach it, so callers attach it to
     * their query or reference first.
     */
    private MyLC_NetworkData_Handler addHandler(ChildEventListener handler, DatabaseReference refPath, String type, boolean isMessages) {
        if(isMessages) return MyLiveChat.networkManager.addHandlerToList(handlers_messages, handler, refPath, type);
        else return MyLiveChat.networkManager.addHandlerToList(handlers, handler, refPath, type);
    }

    /**
     * Value-listener counterpart of the overload above, recorded in the same lists.
     */
    private MyLC_NetworkData_Handler addHandler(ValueEventListener handler, DatabaseReference refPath, String type, boolean isMessages) {
        if(isMessages) return MyLiveChat.networkManager.addHandlerToList(handlers_messages, handler, refPath, type);
        else return MyLiveChat.networkManager.addHandlerToList(handlers, handler, refPath, type);
    }

    /**
     * Matches on path alone with no type, which is what lets the remove methods below drop the
     * UPDATE and ADDED handlers of one path in a single call.
     */
    private void removeHandlerForPath(String path, boolean isMessages) {
        if(isMessages) MyLiveChat.networkManager.removeHandlerFromList(handlers_messages, path);
        else MyLiveChat.networkManager.removeHandlerFromList(handlers, path);
    }

    /**
     * Type-specific variant that narrows removal to one handler type on the path.
     */
    private void removeHandlerForPath(String path, String type, boolean isMessages) {
        if(isMessages) MyLiveChat.networkManager.removeHandlerFromList(handlers_messages, path, type);
        else MyLiveChat.networkManager.removeHandlerFromList(handlers, path, type);
    }

    /**
     * Clears the whole group chosen by the flag, leaving the other list untouched.
     */
    public void removeAllHandlers(boolean isMessages) {
        if(isMessages) MyLiveChat.networkManager.removeAllHandlers(handlers_messages);
        else MyLiveChat.networkManager.removeAllHandlers(handlers);
    }

    ///////////////////////////////////
    ///            PATHS            //
    ///////////////////////////////////

    private DatabaseReference getMessagesPath(String conversationId) {
        // Root of all message data; every other path helper builds on it, e.g. conversation "c1",
        // message "m1", user "u1" gives prod/conversations/c1/messages/m1/recipients/u1.
        return FirebaseDatabase.getInstance().getReference()
                .child("prod")
                .child("conversations")
                .child(conversationId)
                .child("messages");
    }

    private DatabaseReference getMessagePath(String messageId, String conversationId) {
        return getMessagesPath(conversationId).child(messageId);
    }

    private DatabaseReference getMessageDetailsPath(String messageId, String conversationId) {
        return getMessagePath(messageId, conversationId)
                .child("details");
    }

    private DatabaseReference getMessageMediaPath(String messageId, String conversationId) {
        return getMessagePath(messageId, conversationId)
                .child("media");
    }

    private DatabaseReference getMessageRecipientsPath(String messageId, String conversationId) {
        return getMessagePath(messageId, conversationId)
                .child("recipients");
    }

    /**
     * Same node as getMessageRecipientsPath plus one child keyed by user id, which is where the
     * status uploads below write.
     */
    private DatabaseReference getMessageRecipientPath(String messageId, String conversationId, String recipientId) {
        return getMessagePath(messageId, conversationId)
                .child("recipients")
                .child(recipientId);
    }

    ///////////////////////////////////
    ///          OPERATIONS         //
    ///////////////////////////////////

    public String createMessageIdForConversation(String convId) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:createMessageIdForConversation");

        // push() makes a unique, time-ordered key on the client without writing anything, so the
        // id exists before any data is stored under it.
        DatabaseReference dbr = getMessagesPath(convId).push();
        return dbr.getKey();
    }

    /**
     * Reads the message once from the server, stores it locally and returns the stored copy. If
     * the message is absent, onDoneWithError gets error code 0. If the read is cancelled,
     * onDoneWithError gets the database error code.
     */
    public void checkMessage(MyLC_Message messDownloaded, CompletionListenerWithDataAndError<MyLC_Message,MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:checkMessage");

        // Only the message id and conversation id of the argument are used; everything else in the
        // result comes from the server copy.
        DatabaseReference reference = getMessagePath(messDownloaded.details.messageId, messDownloaded.details.conversationId);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:checkMessage:response");
                // A null value means nothing exists at the message path.
                if(snapshot != null && snapshot.getValue() != null) {
                    Map<String,Object> messageDictionary = MyLC_Utils.getMapFromSnapshot(snapshot);
                    MyLC_Message message = new MyLC_Message();
                    message.setFromDictionary(messageDictionary);
                    // The listener receives the copy returned by the data manager, not the freshly
                    // parsed object.
                    MyLC_Message messageSaved = MyLiveChat.dataManager.messagesManager.saveMessage(message);
                    if(completion != null) {
                        completion.onDone(messageSaved);
                    }
                } else {
                    if(completion != null) {
                        completion.onDoneWithError(null, new MyLC_Error(0));
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.d("REUMALIVE", "MyLC_Messages_NetworkManager:checkMessage with ERROR: " + error.getDetails());
                if(completion != null) {
                    completion.onDoneWithError(null, new MyLC_Error(error.getCode()));
                }
            }
        });
    }

    /**
     * Fetches one page of messages older than the oldest one stored locally, saves them and
     * returns the saved copies in a list.
     */
    public void checkPreviousMessages(String convId, int limit, CompletionListenerWithDataAndError<List<MyLC_Message>,MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:checkPreviousMessages");

        synchronized (synchObject) {

            DatabaseReference reference = getMessagesPath(convId);

            // One below the oldest local timestamp, so the page ends just before what is already
            // stored; e.g. a local oldest of 1000 gives an end of 999.
            long timestampEnd = MyLiveChat.dbManager.messagesDBManager.getMessageMinTimestampForConversation(convId) - 1;
            MyLC_Conversation conversation = MyLiveChat.dbManager.conversationsDBManager.getConversationById(convId);
            MyLC_User_Private_Conversation userLoggedPrivateConversation = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivateConversation(convId);

            long timestampStart = 0;
            // Private group members only get messages from their join time onward; every other
            // type starts at 0.
            if(conversation.details.conversation_type.equals("PRIVATE_GROUP")) {
                timestampStart = userLoggedPrivateConversation.timestamp_joined;
            }

            // A result of zero or below is treated as "nothing stored locally", so the page ends
            // at the current time and returns the newest messages instead.
            if(timestampEnd <= 0) timestampEnd = MyLC_Utils.getCurrentTimestampNumber();

            // startAt and endAt both include their bounds, and limitToLast keeps the highest
            // timestamps in range; e.g. start 0, end 999, limit 20 returns up to 20 messages, the
            // latest ones at or before 999.
            reference.orderByChild("details/timestamp_creation")
                    .endAt(timestampEnd)
                    .startAt(timestampStart)
                    .limitToLast(limit)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:checkPreviousMessages:response");

                            List<MyLC_Message> getPreviousMessages = new ArrayList<>();

                            if(snapshot != null && snapshot.getValue() != null) {
                                // The list is built in this map's iteration order, which is not
                                // sorted here by timestamp.
                                Map<String,Object> snapList = MyLC_Utils.getMapFromSnapshot(snapshot);

                                for (Map.Entry<String, Object> entry : snapList.entrySet()) {
                                    System.out.println(entry.getKey() + "/" + entry.getValue());

                                    //then I'm going to save all messages downloaded in local db
                                    String messId = entry.getKey();
                                    // Each child value is cast straight to a map, assuming every
                                    // child of the messages node is a message object.
                                    Map<String,Object> messageDictionary = (Map<String,Object>)entry.getValue();
                                    MyLC_Message message = new MyLC_Message();
                                    message.setFromDictionary(messageDictionary);

                                    MyLC_Message messageSaved = MyLiveChat.dataManager.messagesManager.saveMessage(message);
                                    getPreviousMessages.add(messageSaved);
                                }

                                if(completion != null) {
                                    completion.onDone(getPreviousMessages);
                                }
                            } else {
                                if(completion != null) {
                                    // An empty range reports error code 0 rather than an empty
                                    // list, so callers receive "no older messages" through the
                                    // error path.
                                    completion.onDoneWithError(null, new MyLC_Error(0));
                                }
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            Log.d("REUMALIVE", "MyLC_Messages_NetworkManager:checkPreviousMessages with ERROR: " + error.getDetails());
                            if(completion != null) {
                                completion.onDoneWithError(null, new MyLC_Error(error.getCode()));
                            }
                        }
                    });
        }
    }

    /**
     * Attaches one open-ended listener to a conversation's messages, saving each new message and
     * posting a NotificationMessageAdded for it.
     */
    public void synchConversation(String convId) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:synchConversation");

        synchronized (synchObject) {
            DatabaseReference reference = getMessagesPath(convId);

            // One listener per conversation, keyed by the plain messages path and the ADDED type
            // in the conversation list.
            if(getHandlerForPath(reference.getPath().toString(), "MyLC_HANDLER_TYPE_ADDED", false) != null) return; //already registered listener

            // One past the newest local timestamp, so the newest stored message is not delivered
            // again; e.g. a maximum of 5000 gives a start of 5001.
            long timestampStart = MyLiveChat.dbManager.messagesDBManager.getMessageMaxTimestampForConversation(convId) + 1; //add +1 => don't need this last one
            MyLC_Conversation conversation = MyLiveChat.dbManager.conversationsDBManager.getConversationById(convId);
            MyLC_User_Private_Conversation userLoggedPrivateConversation = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivateConversation(convId);

            // A start below 10 means no usable local history, so the start comes from the user's
            // membership record instead; e.g. a group joined at 2000 and last read at 3000 starts
            // at 3000, while 1_V_1 uses the last read time only and any other type keeps the low
            // start.
            if(timestampStart < 10) {
                if (conversation.details.conversation_type.equals("PUBLIC_GROUP")) {
                    //start from the later of join time and last read message
                    if (userLoggedPrivateConversation.timestamp_joined >= userLoggedPrivateConversation.last_message_read_timestamp) {
                        timestampStart = userLoggedPrivateConversation.timestamp_joined;
                    } else {
                        timestampStart = userLoggedPrivateConversation.last_message_read_timestamp;
                    }
                } else if (conversation.details.conversation_type.equals("PRIVATE_GROUP")) {
                    //start from the later of join time and last read message
                    if (userLoggedPrivateConversation.timestamp_joined >= userLoggedPrivateConversation.last_message_read_timestamp) {
                        timestampStart = userLoggedPrivateConversation.timestamp_joined;
                    } else {
                        timestampStart = userLoggedPrivateConversation.last_message_read_timestamp;
                    }
                } else if (conversation.details.conversation_type.equals("1_V_1")) {
                    timestampStart = userLoggedPrivateConversation.last_message_read_timestamp;
                }
            }

            // With no end bound, Firebase first calls onChildAdded for each existing match and
            // then for every message added later.
            Query query = reference.orderByChild("details/timestamp_creation").startAt(timestampStart);
            ChildEventListener handlerChild = new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:synchConversation:response");

                    if (snapshot != null && snapshot.getValue() != null) {
                        Map<String, Object> messageDictionary = MyLC_Utils.getMapFromSnapshot(snapshot);
                        // The notification uses the snapshot key as the message id rather than a
                        // field inside the parsed dictionary.
                        String messageId = snapshot.getKey();

                        MyLC_Message message = new MyLC_Message();
                        message.setFromDictionary(messageDictionary);
                        MyLC_Message messageSaved = MyLiveChat.dataManager.messagesManager.saveMessage(message);

                        NotificationMessageAdded notification = new NotificationMessageAdded(messageId, convId);
                        EventBus.getDefault().post(notification);
                    }
                }

                // Edits, removals and reorderings of messages are ignored by this listener.
                @Override
                public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // A cancelled listener is only logged and stays in the list, so later
                    // synchConversation calls for this conversation return early until
                    // removeSynchConversation clears it.
                    Log.d("REUMALIVE", "MyLC_Messages_NetworkManager:synchConversation with ERROR: " + error.getDetails());
                }
            };
            query.addChildEventListener(handlerChild);
            // Recorded under the unqueried messages reference, so the lookup key is the same path
            // whatever start timestamp the query used.
            addHandler(handlerChild, reference, "MyLC_HANDLER_TYPE_ADDED", false);
        }
    }

    public void removeSynchConversation(String convId) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:removeSynchConversation");

        synchronized (synchObject) {
            DatabaseReference reference = getMessagesPath(convId);
            // Path-only removal, so every handler type recorded for this conversation in the
            // conversation list is dropped.
            removeHandlerForPath(reference.getPath().toString(), false);
        }
    }

    /**
     * Registers two listeners on a message's recipients node: one for changes to existing
     * recipient entries and one for recipient entries newer than the local copy.
     */
    public void synchMessageRecipients(MyLC_Message message) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:synchMessageRecipients");

        synchronized (synchObject) {
            String convId = message.details.conversationId;
            String messageId = message.details.messageId;

            DatabaseReference reference = getMessageRecipientsPath(messageId, convId);

            //first, UPDATE
            if(getHandlerForPath(reference.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE",true) != null) return; //if already exist, return

            // onChildAdded is left empty, so the existing recipients Firebase reports when the
            // listener is attached are ignored; only later changes are handled.
            ChildEventListener handlerChild = new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:synchMessageRecipients:response");

                    if (snapshot != null && snapshot.getValue() != null) {
                        Map<String, Object> recipientDictionary = MyLC_Utils.getMapFromSnapshot(snapshot);

                        MyLC_Message_Recipient recipient = new MyLC_Message_Recipient();
                        recipient.setFromDictionary(recipientDictionary);
                        // The recipient is saved under the outer message id, because the recipient
                        // dictionary is parsed without it.
                        MyLiveChat.dataManager.messagesManager.saveMessageRecipient(recipient, messageId);

                        NotificationMessageRecipientUpdated notification = new NotificationMessageRecipientUpdated(messageId, convId);
                        EventBus.getDefault().post(notification);
                    }
                }
                @Override
                public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                }
                @Override
                public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Log.d("REUMALIVE", "MyLC_Messages_NetworkManager:synchMessageRecipients with ERROR: " + error.getDetails());
                }
            };
            reference.addChildEventListener(handlerChild);
            addHandler(handlerChild, reference, "MyLC_HANDLER_TYPE_UPDATE", true);

            //now ADDED
            if(getHandlerForPath(reference.getPath().toString(), "MyLC_HANDLER_TYPE_ADDED", true) != null) return; //if already exist, return

            // One past the newest timestamp_update already held for this message's recipients;
            // e.g. a maximum of 7000 gives a start of 7001, so entries already known are not
            // delivered as additions.
            long timestampStart = message.recipients.getMaxTimestampUpdate() + 1; //add +1 => don't need this last one
            Query query = reference.orderByChild("timestamp_update").startAt(timestampStart);
            // Reusing the variable is harmless because the first listener is already attached and
            // recorded.
            handlerChild = new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:synchMessageRecipients:response2");

                    if (snapshot != null && snapshot.getValue() != null) {
                        Map<String, Object> recipientDictionary = MyLC_Utils.getMapFromSnapshot(snapshot);

                        MyLC_Message_Recipient recipient = new MyLC_Message_Recipient();
                        recipient.setFromDictionary(recipientDictionary);
                        MyLiveChat.dataManager.messagesManager.saveMessageRecipient(recipient, messageId);

                        NotificationMessageRecipientUpdated notification = new NotificationMessageRecipientUpdated(messageId, convId);
                        EventBus.getDefault().post(notification);
                    }
                }
                @Override
                public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) { }
                @Override
                public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                }
                @Override
                public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Log.d("REUMALIVE", "MyLC_Messages_NetworkManager:synchMessageRecipients with ERROR: " + error.getDetails());
                }
            };
            // Attached to the ordered query but recorded under the plain recipients reference, the
            // same key the UPDATE handler uses.
            query.addChildEventListener(handlerChild);
            addHandler(handlerChild, reference, "MyLC_HANDLER_TYPE_ADDED", true);

        }
    }

    /**
     * Removes both the UPDATE and the ADDED listener, so a later synchMessageRecipients call
     * attaches both again.
     */
    public void removeSynchForMessageRecipients(MyLC_Message message) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:removeSynchForMessageRecipients");

        synchronized (synchObject) {
            String convId = message.details.conversationId;
            // Built from the message's own ids, so it matches the key synchMessageRecipients
            // recorded for the same message.
            DatabaseReference reference = getMessageRecipientsPath(message.details.messageId, convId);

            removeHandlerForPath(reference.getPath().toString(), true);
        }
    }

    /**
     * Saves the message locally as SENDING, then writes its creation data to the server and
     * reports the same message object back.
     */
    public void sendMessage(MyLC_Message message, CompletionListenerWithDataAndError<MyLC_Message,MyLC_Error> completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:sendMessage");

        //if message have not ID, I need to create ID
        String convId = message.details.conversationId;
        String messageId = message.details.messageId;

        // A missing id gets a fresh push key, which is written back into the caller's message so
        // both the local row and the server node use it.
        if(MyLC_Utils.isStringEmptyOrNull(messageId)) {
            messageId = createMessageIdForConversation(convId);
            message.details.messageId = messageId;
        }

        // Computed after the id is settled, so it never points at an empty message key.
        DatabaseReference reference = getMessagePath(messageId, convId);

        //set message "sending"
        message.status = "SENDING";

        //save in LOCAL
        MyLiveChat.dbManager.messagesDBManager.insertUpdateMessage(message.details.messageId, message.getDictionary("DATA_FOR_DATABASE"));

        //send to SERVER
        Map<String,Object> messageDictionaryToSend = message.getDictionary("DATA_FOR_SERVER_CREATION");
        CompletionListenerWithDataAndError<DatabaseReference,MyLC_Error> completionHandler = new CompletionListenerWithDataAndError<DatabaseReference,MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference ref) {
                MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:sendMessage:response:");
                if(completion != null) {
                    // Passes back the caller's own message object, whose status this method left
                    // as SENDING.
                    completion.onDone(message);
                }
            }
            @Override
            public void onDoneWithError(DatabaseReference ref, MyLC_Error error) {
                Log.d("REUMALIVE", "Error MyLC_Messages_NetworkManager:sendMessage ");
                if(completion != null) {
                    completion.onDoneWithError(null, error);
                }
            }
        };

        // The server write uses the creation form of the dictionary, while the local row above
        // used the database form.
        MyLiveChat.networkManager.updateChildValuesOnRef(reference, messageDictionaryToSend, completionHandler);
    }

    /**
     * Writes the logged-in user's own recipient entry for this message with status SENT.
     */
    public void uploadStatusMessageSent(MyLC_Message message, CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:uploadStatusMessageSent");

        String userId = MyLiveChat.dataManager.getUserLoggedId();
        String convId = message.details.conversationId;
        // The entry is keyed by the logged-in user's id, so each user only updates their own
        // status.
        DatabaseReference reference = getMessageRecipientPath(message.details.messageId, convId, userId);

        //upload status sent
        MyLC_Message_Recipient recipient = new MyLC_Message_Recipient();
        recipient.userId = userId;
        recipient.status = "SENT";

        // Only userId and status are set on this recipient, so the update dictionary is built from
        // those two fields.
        Map<String,Object> recipientDictionary = recipient.getDictionary("DATA_FOR_SERVER_UPDATE");
        CompletionListenerWithDataAndError<DatabaseReference,MyLC_Error> completionHandler = new CompletionListenerWithDataAndError<DatabaseReference,MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference ref) {
                MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:uploadStatusMessageSent:response:");
                if(completion != null) {
                    completion.onDone();
                }
            }
            @Override
            public void onDoneWithError(DatabaseReference ref, MyLC_Error error) {
                Log.d("REUMALIVE", "Error MyLC_Messages_NetworkManager:uploadStatusMessageSent ");
                if(completion != null) {
                    // The caller only receives the error's message text, not the error code.
                    completion.onDoneWithError(error.message);
                }
            }
        };

        MyLiveChat.networkManager.updateChildValuesOnRef(reference, recipientDictionary, completionHandler);
    }

    /**
     * Same flow as uploadStatusMessageSent, writing status RECEIVED to the logged-in user's
     * recipient entry.
     */
    public void uploadStatusMessageReceived(MyLC_Message message, CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:uploadStatusMessageReceived");

        String userId = MyLiveChat.dataManager.getUserLoggedId();
        String convId = message.details.conversationId;
        DatabaseReference reference = getMessageRecipientPath(message.details.messageId, convId, userId);

        //upload status received
        MyLC_Message_Recipient recipient = new MyLC_Message_Recipient();
        recipient.userId = userId;
        recipient.status = "RECEIVED";

        Map<String,Object> recipientDictionary = recipient.getDictionary("DATA_FOR_SERVER_UPDATE");
        CompletionListenerWithDataAndError<DatabaseReference,MyLC_Error> completionHandler = new CompletionListenerWithDataAndError<DatabaseReference,MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference ref) {
                MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:uploadStatusMessageReceived:response:");
                if(completion != null) {
                    completion.onDone();
                }
            }
            @Override
            public void onDoneWithError(DatabaseReference ref, MyLC_Error error) {
                Log.d("REUMALIVE", "Error MyLC_Messages_NetworkManager:uploadStatusMessageReceived ");
                if(completion != null) {
                    completion.onDoneWithError(error.message);
                }
            }
        };

        MyLiveChat.networkManager.updateChildValuesOnRef(reference, recipientDictionary, completionHandler);
    }

    /**
     * Same flow as uploadStatusMessageSent, writing status READ to the logged-in user's recipient
     * entry.
     */
    public void uploadStatusMessageRead(MyLC_Message message, CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:uploadStatusMessageRead");

        String userId = MyLiveChat.dataManager.getUserLoggedId();
        String convId = message.details.conversationId;
        DatabaseReference reference = getMessageRecipientPath(message.details.messageId, convId, userId);

        //upload status read
        MyLC_Message_Recipient recipient = new MyLC_Message_Recipient();
        recipient.userId = userId;
        recipient.status = "READ";

        Map<String,Object> recipientDictionary = recipient.getDictionary("DATA_FOR_SERVER_UPDATE");
        CompletionListenerWithDataAndError<DatabaseReference,MyLC_Error> completionHandler = new CompletionListenerWithDataAndError<DatabaseReference,MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference ref) {
                MyLC_Utils.logCurrentMethod("MyLC_Messages_NetworkManager:uploadStatusMessageRead:response:");
                if(completion != null) {
                    completion.onDone();
                }
            }
            @Override
            public void onDoneWithError(DatabaseReference ref, MyLC_Error error) {
                Log.d("REUMALIVE", "Error MyLC_Messages_NetworkManager:uploadStatusMessageRead ");
                if(completion != null) {
                    completion.onDoneWithError(error.message);
                }
            }
        };

        MyLiveChat.networkManager.updateChildValuesOnRef(reference, recipientDictionary, completionHandler);
    }

}
