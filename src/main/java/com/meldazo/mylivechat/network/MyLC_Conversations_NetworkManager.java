/*
 * Keeps local conversation data in step with the Firebase Realtime Database nodes under
 * prod/conversations/<id>/info, and writes local changes back there. synchConversation attaches
 * listeners for the details, users and counters subnodes. Each listener is recorded in the
 * handlers list through the shared network manager, so repeat calls are skipped and
 * desynchConversation can detach them by path. Incoming snapshots are parsed into model objects,
 * saved through the data manager and announced on EventBus with the conversation id.
 * checkConversation does a one-off read, and the write methods turn model objects into
 * dictionaries sent through updateChildValuesOnRef, reporting back through an optional completion
 * listener.
 */
package com.meldazo.mylivechat.network;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_Counters;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_Details;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation_User;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationConversationCountersUpdated;
import com.meldazo.mylivechat.notifications.NotificationConversationDetailsUpdated;
import com.meldazo.mylivechat.notifications.NotificationConversationUsersUpdated;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Each instance keeps its own handler list, and every method relies on the static
 * MyLiveChat.networkManager, dataManager and dbManager being set before it is called.
 */
public class MyLC_Conversations_NetworkManager {

    /**
     * Records every listener attached by this manager together with its reference and a handler
     * type string; it is only read or changed through the networkManager helpers, which match
     * entries by path string and type.
     */
    private List<MyLC_NetworkData_Handler> handlers = new ArrayList<>();
    /**
     * Lock shared by synchConversation and desynchConversation, so the check-then-attach steps of
     * one call are not interleaved with another sync or desync on this instance; listener
     * callbacks do not take it.
     */
    private Object synchObject = new Object();
    /**
     * Guards the read-modify-write of stored counters in the counters child listener, so two child
     * events arriving together cannot both read the same stored counters and each save a copy
     * missing the other's change.
     */
    private Object conversationCounterSynch = new Object();

// HANDLERS MANAGEMENT

    // HANDLERS METHODS
    private MyLC_NetworkData_Handler getHandlerForPath(String path, String handlerType) {
        // Returns the registered handler for this exact path string and type, or null; callers use
        // a non-null result to mean that a listener is already attached and they should return
        // early.
        return MyLiveChat.networkManager.getHandlerFromList(this.handlers, path, handlerType);
    }
    /**
     * Both addHandler overloads store an already attached listener of either kind, with the
     * reference whose path later identifies it.
     */
    private MyLC_NetworkData_Handler addHandler(ChildEventListener handler, DatabaseReference ref, String handlerType) {
        return MyLiveChat.networkManager.addHandlerToList(this.handlers, handler, ref, handlerType);
    }
    private MyLC_NetworkData_Handler addHandler(ValueEventListener handler, DatabaseReference ref, String handlerType) {
        return MyLiveChat.networkManager.addHandlerToList(this.handlers, handler, ref, handlerType);
    }
    /**
     * Path-only overload, used by desynchConversation; the two-argument form narrows removal to a
     * single handler type.
     */
    private void removeHandlerForPath(String path){
        MyLiveChat.networkManager.removeHandlerFromList(this.handlers, path);
    }
    private void removeHandlerForPath(String path, String handlerType) {
        MyLiveChat.networkManager.removeHandlerFromList(this.handlers, path, handlerType);
    }
    public void removeAllHandlers() {
        MyLiveChat.networkManager.removeAllHandlers(this.handlers);
    }


// REFERENCES MANAGEMENT

    private DatabaseReference getConversations() {
        // Root of every reference below, so changing this path moves all reads and writes of this
        // manager together.
        return FirebaseDatabase.getInstance().getReference().child("prod").child("conversations");
    }
    private DatabaseReference getConversation(String conversationId) {
        // Each conversation's data lives under an info child, e.g. id "abc" gives
        // prod/conversations/abc/info; details, counters and users are children of that node.
        return this.getConversations().child(conversationId).child("info");
    }
    private DatabaseReference getConversationDetails(String conversationId) {
        return this.getConversation(conversationId).child("details");
    }
    private DatabaseReference getConversationCounters(String conversationId) {
        return this.getConversation(conversationId).child("counters");
    }
    private DatabaseReference getConversationUsers(String conversationId) {
        return this.getConversation(conversationId).child("users");
    }
    private DatabaseReference getConversationUser(String conversationId, String userId) {
        // Per-user node, e.g. prod/conversations/abc/info/users/u1; all user writes below target
        // this level.
        return this.getConversationUsers(conversationId).child(userId);
    }

// FULL CONVERSATION MANAGEMENT

    public void checkConversation(String conversationId, CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error> completion) {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:checkConversation");

        // Reads the whole info node once, so the conversation is built from details, counters and
        // users together.
        DatabaseReference detailsRef = this.getConversation(conversationId);

        detailsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:checkConversation:response");

                // A non-null value is the only test for existence; an empty node counts as a
                // missing conversation.
                if(dataSnapshot!=null && dataSnapshot.getValue() != null) // Conversation exist
                {
                    Map<String, Object> theConversationMap = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
                    MyLC_Conversation newConversation = new MyLC_Conversation();
                    newConversation.setFromDictionary(theConversationMap);
                    // The instance returned by saveConversation, not newConversation itself, is
                    // what the caller receives.
                    MyLC_Conversation theConversation = MyLiveChat.dataManager.conversationsManager.saveConversation(newConversation);
                    if(completion!=null) completion.onDone(theConversation);
                }
                else { //Conversation does not exist
                    // A missing conversation is reported as error code 0 with null data, distinct
                    // from the database codes passed on by onCancelled.
                    if(completion!=null) completion.onDoneWithError(null, new MyLC_Error(0));
                }

            }
            // On cancel the error is logged and passed to completion with the database error code.
            @Override public void onCancelled(@NonNull DatabaseError error) {
                Log.d("REUMALIVE","MyLC_Conversations_NetworkManager:checkConversation with ERROR: "+error.getDetails());
                if(completion!=null) completion.onDoneWithError(null, new MyLC_Error(error.getCode()));
            }
        });

    }

    public void desynchConversation(String conversationId)  {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:desynchConversation");

        synchronized (this.synchObject) {

            // The references are rebuilt the same way synchConversation builds them, so their path
            // strings match the ones stored in handlers.
            DatabaseReference detailsRef = this.getConversationDetails(conversationId);
            DatabaseReference usersRef = this.getConversationUsers(conversationId);
            DatabaseReference countersRef = this.getConversationCounters(conversationId);

            this.removeHandlerForPath(detailsRef.getPath().toString());
            this.removeHandlerForPath(usersRef.getPath().toString());
            this.removeHandlerForPath(countersRef.getPath().toString());

        }

    }

    public void synchConversation(String conversationId) {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:synchConversation");

        // Because each helper checks for an existing handler first, calling synchConversation
        // twice for the same id adds no duplicate listeners.
        synchronized (this.synchObject) {
            this.synchConversationDetails(conversationId);
            this.synchConversationUsers(conversationId);
            this.synchConversationCounters(conversationId);
        }

    }

// DETAILS MANAGEMENT

    private void synchConversationDetails(String conversationId){

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:synchConversationDetails");

        DatabaseReference detailsRef = this.getConversationDetails(conversationId);

        // Determino se ci sta già un handler su questo path: se si esco
        if(this.getHandlerForPath(detailsRef.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE")!=null) { return; }

        // A value listener fires once with the current details and again on every change; each
        // snapshot replaces the stored details as a whole.
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:synchConversationDetails:response");

                if(dataSnapshot!=null && dataSnapshot.getValue() != null)
                {
                    Map<String, Object> theDetailsMap = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
                    MyLC_Conversation_Details theDetails = new MyLC_Conversation_Details();
                    theDetails.setFromDictionary(theDetailsMap);
                    MyLiveChat.dataManager.conversationsManager.saveConversationDetails(theDetails);
                    // The notification carries only the conversation id, so subscribers must read
                    // the updated details back from the data manager.
                    EventBus.getDefault().post(new NotificationConversationDetailsUpdated(conversationId));
                }

            }
            @Override public void onCancelled(@NonNull DatabaseError error) { Log.d("REUMALIVE","MyLC_Conversations_NetworkManager:synchConversationDetails with ERROR: "+error.getDetails()); }
        };

        // Attached first and then registered; the registration is what the early-return check
        // above finds on later calls.
        detailsRef.addValueEventListener(valueEventListener);
        this.addHandler(valueEventListener, detailsRef, "MyLC_HANDLER_TYPE_UPDATE");

    }

// USERS MANAGEMENT

    private void synchConversationUsers(String conversationId) {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:synchConversationUsers");

        DatabaseReference usersRef = this.getConversationUsers(conversationId);

        // Determino se ci sta già un handler su updated su questo path: se si esco
        if(this.getHandlerForPath(usersRef.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE")!=null) { return; }

        // This listener on the whole users node handles only onChildChanged, i.e. edits to users
        // already present; new users are left to the second listener below.
        ChildEventListener childEventListener1 =  new ChildEventListener() {
            @Override public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) { }
            @Override public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:synchConversationUsers:response");

                if(dataSnapshot!=null && dataSnapshot.getValue() != null)
                {
                    Map<String, Object> theUserMap = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
                    MyLC_Conversation_User theUser = new MyLC_Conversation_User();
                    theUser.setFromDictionary(theUserMap);
                    // A changed child is a whole user node, so any field change under one user,
                    // such as timestamp_lastWriting, re-saves that user.
                    MyLiveChat.dataManager.conversationsManager.saveConversationUser(theUser, conversationId);
                    EventBus.getDefault().post(new NotificationConversationUsersUpdated(conversationId));
                }

            }
            @Override public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) { }
            @Override public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) { }
            @Override public void onCancelled(@NonNull DatabaseError error) { Log.d("REUMALIVE","MyLC_Conversations_NetworkManager:synchConversationUsers with ERROR: "+error.getDetails()); }
        };

        usersRef.addChildEventListener(childEventListener1);
        this.addHandler(childEventListener1, usersRef, "MyLC_HANDLER_TYPE_UPDATE");


        // Determino se ci sta già un handler su added su questo path: se si esco
        if(this.getHandlerForPath(usersRef.getPath().toString(), "MyLC_HANDLER_TYPE_ADDED")!=null) { return; }

        MyLC_Conversation conversationLocal = MyLiveChat.dbManager.conversationsDBManager.getConversationById(conversationId);
        // Highest timestamp_status_update among locally stored users, or 0 when the conversation
        // is not stored yet.
        long maxUsersTimestampUpdate = conversationLocal!=null ? conversationLocal.users.getMaxTimestampUpdate() : 0;

        // Only users whose status timestamp is newer than the local maximum are delivered as
        // added, e.g. a local maximum of 500 gives startAt(501). With no local copy the query
        // starts at 1 and every user with a positive timestamp is delivered.
        Query userAddedQuery = usersRef.orderByChild("timestamp_status_update").startAt(maxUsersTimestampUpdate+1);

        ChildEventListener childEventListener2 =  new ChildEventListener() {
            @Override public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:synchConversationUsers:response2");

                if(dataSnapshot!=null && dataSnapshot.getValue() != null)
                {
                    Map<String, Object> theUserMap = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
                    MyLC_Conversation_User theUser = new MyLC_Conversation_User();
                    theUser.setFromDictionary(theUserMap);
                    MyLiveChat.dataManager.conversationsManager.saveConversationUser(theUser, conversationId);
                    EventBus.getDefault().post(new NotificationConversationUsersUpdated(conversationId));
                }

            }
            @Override public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) { }
            @Override public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) { }
            @Override public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) { }
            @Override public void onCancelled(@NonNull DatabaseError error) { Log.d("REUMALIVE","MyLC_Conversations_NetworkManager:synchConversationUsers with ERROR: "+error.getDetails()); }
        };

        userAddedQuery.addChildEventListener(childEventListener2);
        // Registered under the plain users path with type ADDED, so both users listeners share one
        // path string and differ only in type.
        this.addHandler(childEventListener2, usersRef, "MyLC_HANDLER_TYPE_ADDED");

    }

// COUNTERS MANAGEMENT

    private void synchConversationCounters(String conversationId){

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:synchConversationCounters");

        DatabaseReference countersRef = this.getConversationCounters(conversationId);

        // Determino se ci sta già un handler sull'handler di update
        if(this.getHandlerForPath(countersRef.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE")!=null) { return; }

        // Full read of the counters node, saved as a new counters object; it is attached only once
        // with addListenerForSingleValueEvent and is not kept in handlers.
        ValueEventListener valueEventListener1 = new ValueEventListener() {
            @Override public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:synchConversationCounters:response");

                if(dataSnapshot!=null && dataSnapshot.getValue() != null)
                {
                    Map<String, Object> theCountersMap = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
                    MyLC_Conversation_Counters theCounters = new MyLC_Conversation_Counters();
                    theCounters.setFromDictionary(theCountersMap);
                    MyLiveChat.dataManager.conversationsManager.saveConversationCounters(theCounters, conversationId);
                    EventBus.getDefault().post(new NotificationConversationCountersUpdated(conversationId));
                }

            }
            @Override public void onCancelled(@NonNull DatabaseError error) { Log.d("REUMALIVE","MyLC_Conversations_NetworkManager:synchConversationCounters with ERROR: "+error.getDetails()); }
        };

        countersRef.addListenerForSingleValueEvent(valueEventListener1);

        // Keeps individual counters current after the full read. The database calls onChildAdded
        // once for each existing child when the listener is attached and again for new children,
        // and forwarding it to onChildChanged treats both the same way.
        ChildEventListener childEventListener2 = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) { onChildChanged(dataSnapshot, s); }
            @Override public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:synchConversationCounters:response2");

                synchronized (conversationCounterSynch) {

                    // The counters are taken from the stored conversation, so events that arrive
                    // before the conversation exists locally are dropped.
                    MyLC_Conversation localConversation = MyLiveChat.dbManager.conversationsDBManager.getConversationById(conversationId);
                    if (localConversation != null && dataSnapshot != null && dataSnapshot.getValue() != null)
                    {
                        MyLC_Conversation_Counters localCounters = localConversation.counters;
                        // The snapshot key names the counter and its value replaces that one
                        // entry, e.g. a child with key k and value 3 gives setSingleCounter(k,
                        // 3L). The cast holds only for integer values, which the database SDK
                        // returns as Long.
                        localCounters.setSingleCounter(dataSnapshot.getKey(), (Long) dataSnapshot.getValue());
                        MyLiveChat.dataManager.conversationsManager.saveConversationCounters(localCounters, conversationId);
                        EventBus.getDefault().post(new NotificationConversationCountersUpdated(conversationId));
                    }

                }

            }
            @Override public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) { }
            @Override public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) { }
            @Override public void onCancelled(@NonNull DatabaseError error) { Log.d("REUMALIVE","MyLC_Conversations_NetworkManager:synchConversationCounters with ERROR: "+error.getDetails()); }
        };

        countersRef.addChildEventListener(childEventListener2);
        // Only this child listener is registered, so it alone is what the UPDATE check at the top
        // of this method detects.
        this.addHandler(childEventListener2, countersRef, "MyLC_HANDLER_TYPE_UPDATE");

    }

// WRITE METHODS

    // ===========
    // Creo un ID
    // ===========

    public String createConversationID() {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:createConversationID");

        DatabaseReference invitations = this.getConversations();
        // push() makes a unique, time-ordered key on the client; nothing is written to the
        // database here.
        DatabaseReference newInviationRef = invitations.push();
        return newInviationRef.getKey();

    }

    // =================
    // Creo una nuova CONVERSATION

    public void createConversation(final MyLC_Conversation conv, final CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error> completion){

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:createConversation");

        String convId = conv.details.conversationId;
        // A conversation without an id gets a fresh push key, written back into conv.details so
        // the object passed to completion carries it.
        if(MyLC_Utils.isStringEmptyOrNull(convId)) {
            convId = this.createConversationID();
            conv.details.conversationId = convId;
        }

        DatabaseReference conversationRef = this.getConversation(convId);
        // The creation form of the dictionary is written at the info node, which is the same node
        // checkConversation later reads.
        Map<String, Object> dataToInsert = conv.getDictionary("DATA_FOR_SERVER_CREATION");

        MyLiveChat.networkManager.updateChildValuesOnRef(conversationRef, dataToInsert, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>(){
            @Override public void onDone(DatabaseReference data) {
                MyLC_Utils.logCurrentMethod("MyLC_Invitations_NetworkManager:createConversation:response");
                // Success returns the same conv object the caller passed in, with its id now set.
                if(completion!=null) completion.onDone(conv);
            }
            @Override public void onDoneWithError(DatabaseReference data, MyLC_Error error) {
                // On failure the data argument is always null and the error from
                // updateChildValuesOnRef is passed through unchanged.
                if(completion!=null) completion.onDoneWithError(null, error);
            }
        });

    }

    // ===========
    // Aggiorno le DETAILS DI UNA CONVERSATION
    // ===========

    public void updateConversationDetails(final MyLC_Conversation_Details conv, final CompletionListenerWithDataAndError<MyLC_Conversation_Details, MyLC_Error> completion){

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:updateConversationDetails");

        // Requires conv.conversationId to be set, since it alone selects the details node; the
        // update form of the dictionary is written there.
        DatabaseReference conversationRef = this.getConversationDetails(conv.conversationId);
        Map<String, Object> dataToInsert = conv.getDictionary("DATA_FOR_SERVER_UPDATE");

        MyLiveChat.networkManager.updateChildValuesOnRef(conversationRef, dataToInsert, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>(){
            @Override public void onDone(DatabaseReference data) {
                MyLC_Utils.logCurrentMethod("MyLC_Invitations_NetworkManager:updateConversationDetails:response");
                // Like the other write methods, success echoes the caller's object rather than
                // re-reading the node from the database.
                if(completion!=null) completion.onDone(conv);
            }
            @Override public void onDoneWithError(DatabaseReference data, MyLC_Error error) {
                if(completion!=null) completion.onDoneWithError(null, error);
            }
        });

    }

    // ===========
    // Invito un ASCOLTATORE AD AGGIUNGERE LA CONVERSATION
    // ===========

    public void inviteUser(final MyLC_Conversation_User convUser, String conversationId, final CompletionListenerWithDataAndError<MyLC_Conversation_User, MyLC_Error> completion){

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:inviteUser");

        // inviteUser, joinUser and updateUser all write to the same user node and differ only in
        // the dictionary mode passed to getDictionary.
        DatabaseReference conversationRef = this.getConversationUser(conversationId, convUser.userId);
        Map<String, Object> dataToInsert = convUser.getDictionary("DATA_FOR_SERVER_INVITATION_CREATED");

        MyLiveChat.networkManager.updateChildValuesOnRef(conversationRef, dataToInsert, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>(){
            @Override public void onDone(DatabaseReference data) {
                MyLC_Utils.logCurrentMethod("MyLC_Invitations_NetworkManager:inviteUser:response");
                if(completion!=null) completion.onDone(convUser);
            }
            @Override public void onDoneWithError(DatabaseReference data, MyLC_Error error) {
                if(completion!=null) completion.onDoneWithError(null, error);
            }
        });

    }

    // ===========
    // ACCETTO UNA INVITATION
    // ===========

    public void joinUser(final MyLC_Conversation_User convUser, String conversationId, final CompletionListenerWithDataAndError<MyLC_Conversation_User, MyLC_Error> completion){

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:joinUser");

        DatabaseReference conversationRef = this.getConversationUser(conversationId, convUser.userId);
        // The accepted-invitation form of the user dictionary is written over the same node that
        // inviteUser filled.
        Map<String, Object> dataToInsert = convUser.getDictionary("DATA_FOR_SERVER_INVITATION_ACCEPTED");

        MyLiveChat.networkManager.updateChildValuesOnRef(conversationRef, dataToInsert, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>(){
            @Override public void onDone(DatabaseReference data) {
                MyLC_Utils.logCurrentMethod("MyLC_Invitations_NetworkManager:joinUser:response");
                if(completion!=null) completion.onDone(convUser);
            }
            @Override public void onDoneWithError(DatabaseReference data, MyLC_Error error) {
                if(completion!=null) completion.onDoneWithError(null, error);
            }
        });

    }

    // ===========
    // Aggiorno un ASCOLTATORE
    // ===========

    public void updateUser(final MyLC_Conversation_User convUser, String conversationId, final CompletionListenerWithDataAndError<MyLC_Conversation_User, MyLC_Error> completion){

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:updateUser");

        DatabaseReference conversationRef = this.getConversationUser(conversationId, convUser.userId);
        // The general update form of the user dictionary; as with the other user writes,
        // convUser.userId must be set to select the node.
        Map<String, Object> dataToInsert = convUser.getDictionary("DATA_FOR_SERVER_UPDATE");

        MyLiveChat.networkManager.updateChildValuesOnRef(conversationRef, dataToInsert, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>(){
            @Override public void onDone(DatabaseReference data) {
                MyLC_Utils.logCurrentMethod("MyLC_Invitations_NetworkManager:updateUser:response");
                if(completion!=null) completion.onDone(convUser);
            }
            @Override public void onDoneWithError(DatabaseReference data, MyLC_Error error) {
                if(completion!=null) completion.onDoneWithError(null, error);
            }
        });

    }

    // ===========
    // AGGIORNO IL FLAG DI "STO SCRIVENDO"
    // ===========

    public void updateWritingFlagForUser(final String userId, final String conversationId) {

        MyLC_Utils.logCurrentMethod("MyLC_Conversations_NetworkManager:updateWritingFlagForUser");

        // Writes a single field on the user node and leaves the other fields of that user
        // untouched.
        DatabaseReference conversationUserRef = this.getConversationUser(conversationId, userId);

        Map<String, Object> flagDict = new HashMap<>();
        // getServerTimestamp is the value placed in the field; any user listener that is synced
        // sees it as a changed child, re-saves the user and posts a users notification.
        flagDict.put("timestamp_lastWriting", MyLC_Utils.getServerTimestamp());

        // Nothing is reported to the caller; success is only logged, and a failure is logged with
        // the user and conversation ids.
        MyLiveChat.networkManager.updateChildValuesOnRef(conversationUserRef, flagDict, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>() {
            @Override public void onDone(DatabaseReference data) { MyLC_Utils.logCurrentMethod("MyLC_Invitations_NetworkManager:updateWritingFlagForUser:response:ok"); }
            @Override public void onDoneWithError(DatabaseReference data, MyLC_Error error) { Log.d("REUMALIVE", "Error updateWritingFlagForUser: userId: " + userId + " - conv: " + conversationId); }
        });

    }

}
