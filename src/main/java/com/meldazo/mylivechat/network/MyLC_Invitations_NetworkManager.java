/*
 * Keeps the logged-in user's invitations in the local store in sync with the realtime database and
 * writes new or changed invitations to the invited user's mailbox. synchInvitations attaches up to
 * two child listeners on prod/mailbox/<user>/invitations. One listener stores changed invitations.
 * The other, a query starting just after the newest locally stored timestamp, stores arrivals and
 * hands each to the invitations manager. Each listener is recorded in the handlers list under the
 * path and a type tag, so repeated calls do not attach duplicates. createInvitation and
 * updateInvitations build a map from the invitation and pass it to the shared network manager for
 * the write, forwarding success or the error message to the caller.
 */
package com.meldazo.mylivechat.network;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.invitations.MyLC_Invitation;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationInvitationAdded;
import com.meldazo.mylivechat.notifications.NotificationInvitationUpdated;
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

public class MyLC_Invitations_NetworkManager {

    /**
     * Registered listeners for this manager only, keyed by database path string plus a handler
     * type tag; all lookups, additions and removals go through the shared network manager using
     * this list.
     */
    private List<MyLC_NetworkData_Handler> handlers = new ArrayList<>();
    /**
     * Guards the handlers list, which is read and changed both from synchInvitations and from the
     * onCancelled callbacks that the database runs later.
     */
    private Object synchObject = new Object();

    // ========================================================================================================
    // HANDLERS MANAGER
    // ========================================================================================================

    private MyLC_NetworkData_Handler getHandlerForPath(String path, String handlerType) {
        // Returns null when no handler with this path and type is registered, which is how
        // synchInvitations decides whether to attach a listener.
        return MyLiveChat.networkManager.getHandlerFromList(handlers, path, handlerType);
    }

    private MyLC_NetworkData_Handler addHandler(ChildEventListener complete, DatabaseReference path, String handlerType) {
        return MyLiveChat.networkManager.addHandlerToList(handlers, complete, path, handlerType);
    }

    private MyLC_NetworkData_Handler addHandler(ValueEventListener complete, DatabaseReference path, String handlerType) {
        return MyLiveChat.networkManager.addHandlerToList(handlers, complete, path, handlerType);
    }

    private void removeHandlerForPath(String path) {
        MyLiveChat.networkManager.removeHandlerFromList(handlers, path);
    }

    private void removeHandlerForPath(String path, String handlerType) {
        MyLiveChat.networkManager.removeHandlerFromList(handlers, path, handlerType);
    }

    public void removeAllHandlers() {
        MyLiveChat.networkManager.removeAllHandlers(handlers);
    }

    // ========================================================================================================
    // DB REFERENCE
    // ========================================================================================================

    private DatabaseReference getMailbox() {

        // The mailbox root is always prod/mailbox, so every reference built below lives under that
        // node.
        FirebaseDatabase database = FirebaseDatabase.getInstance();

        DatabaseReference rootRef = database.getReference();
        rootRef = rootRef.child("prod");

        DatabaseReference ref = rootRef.child("mailbox");

        return ref;
    }

    private DatabaseReference getInvitationsForUser(String user_id) {

        // Yields prod/mailbox/<user_id>/invitations; both synchInvitations and the write methods
        // address invitations through this node.
        DatabaseReference ref = getMailbox().child(user_id).child("invitations");

        return ref;
    }

    private DatabaseReference getInvitation(String invitation_id, String user_id_invited) {

        DatabaseReference ref = getInvitationsForUser(user_id_invited).child(invitation_id);

        return ref;
    }

    // ========================================================================================================
    // CALLS
    // ========================================================================================================

    public void synchInvitations() {

        MyLC_Utils.logCurrentMethod("MyLC_Invitations_NetworkManager:synchInvitations");

        // The whole sync runs under the lock, so two concurrent calls cannot both find no handler
        // and attach twice; the inner blocks lock the same monitor again, which Java allows.
        synchronized (synchObject) {

            String user_id = MyLiveChat.dataManager.getUserLoggedId();

            DatabaseReference ref1 = getInvitationsForUser(user_id);

            // AGGIUNGO UN LISTENER PER LE MODIFICHE AGLI ELEMENTI ESISTENTI.
            boolean updateHandlerExists;
            synchronized (synchObject) {

                // When an update handler already exists for this path, no second update listener
                // is attached, but the added-listener check below is still reached.
                MyLC_NetworkData_Handler currHandler = getHandlerForPath(ref1.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE");
                updateHandlerExists = currHandler != null;
            }

            ChildEventListener listener1;
            listener1 = new ChildEventListener() {

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                    MyLC_Utils.logCurrentMethod("MyLC_Invitations_NetworkManager:synchInvitations:response");

                    // Skips snapshots with no value, so only nodes that actually hold data reach
                    // the store and the update notification.
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        Map dataMap = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
                        String invitation_id = dataSnapshot.getKey();
                        // The local record is written before the notification is posted, so
                        // subscribers reacting to it can read the new state from the store.
                        MyLiveChat.dbManager.invitationsDBManager.insertUpdateInvitation(invitation_id, dataMap);

                        // publishing invitation updated !
                        EventBus.getDefault().post(new NotificationInvitationUpdated(invitation_id));
                    }
                }

                // For a listener on a plain reference, the database reports every existing child
                // here when it is attached; ignoring them keeps this listener to changes only.
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                    // NON FACCIO NULLA, USO ALTRO LISTENER ADDED !!!
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.d("REUMALIVE", "MyLC_Invitations_NetworkManager:synchInvitations with ERROR: " + databaseError.getDetails());
                    synchronized (synchObject) {
                        // Dropping the record after cancellation lets a later synchInvitations
                        // call attach a fresh update listener.
                        removeHandlerForPath(ref1.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE");
                    }
                }
            };

            // Attaching and registering happen together under the outer lock, so the lookup above
            // stays accurate for the next call.
            if (!updateHandlerExists) {
                ref1.addChildEventListener(listener1);
                addHandler(listener1, ref1, "MyLC_HANDLER_TYPE_UPDATE");
            }

            synchronized (synchObject) {
                MyLC_NetworkData_Handler currHandler = getHandlerForPath(ref1.getPath().toString(), "MyLC_HANDLER_TYPE_ADDED");
                if (currHandler != null) {
                    // An existing added-listener means the timestamp query is already live, so the
                    // call ends without recomputing the start point.
                    return;
                }
            }

            // ottengo l'ultimo timestamp di un invito, se è 0 faccio tornare tutti i messaggi, altrimenti solo i nuovi successivi a timestamp+1
            // risolvo il problema che i messaggi hanno lo stesso timestamp del timestamp inserito perchè la query è >= e non >
            long max_added_timestamp = MyLiveChat.dbManager.invitationsDBManager.getInvitationMaxTimestamp(user_id);
            // startAt is inclusive, so adding one skips the newest stored invitation: with a
            // stored maximum of 1000 the query starts at 1001 and only later creations arrive.
            long min_timestamp = max_added_timestamp + 1;

            // Orders children by the nested details/timestamp_creation value, so invitations
            // lacking that field fall outside a numeric startAt range.
            Query ref2 =  ref1.orderByChild("details/timestamp_creation").startAt(min_timestamp);

            ChildEventListener listener2;
            listener2 = new ChildEventListener() {

                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                    MyLC_Utils.logCurrentMethod("MyLC_Invitations_NetworkManager:synchInvitations:response2");

                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        Map dataMap = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
                        String invitation_id = dataSnapshot.getKey();
                        // The stored invitation returned here is the object given to the
                        // invitations manager, whose completion outcome is ignored.
                        MyLC_Invitation invitation = MyLiveChat.dbManager.invitationsDBManager.insertUpdateInvitation(invitation_id, dataMap);

                        MyLiveChat.dataManager.invitationsManager.newInvitationReceived(invitation, new CompletionListener() {
                            @Override
                            public void onDone() {
                            }

                            @Override
                            public void onDoneWithError(String error) {
                            }
                        });

                        // publishing invitation added !
                        EventBus.getDefault().post(new NotificationInvitationAdded(invitation_id));
                    }
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.d("REUMALIVE", "MyLC_Invitations_NetworkManager:synchInvitations:added with ERROR: " + databaseError.getDetails());
                    synchronized (synchObject) {
                        removeHandlerForPath(ref1.getPath().toString(), "MyLC_HANDLER_TYPE_ADDED");
                    }
                }
            };

            // The listener is attached to the filtered query, yet it is registered below under
            // ref1's path so the lookup and the removal that use ref1's path find it.
            ref2.addChildEventListener(listener2);
            addHandler(listener2, ref1, "MyLC_HANDLER_TYPE_ADDED");
        }
    }

    public void createInvitation(MyLC_Invitation invitationToCreate, CompletionListener completionListener) {

        MyLC_Utils.logCurrentMethod("MyLC_Invitations_NetworkManager:createInvitation");

        // push creates a new unique key under the invited user's invitations node before anything
        // is written, so the id is known up front.
        DatabaseReference ref = getInvitationsForUser(invitationToCreate.details.invited_UserId).push();
        String invitationID = ref.getKey();
        // The id is set before getDictionary is called so the creation map can carry it.
        invitationToCreate.details.invitationId = invitationID;

        Map<String, Object> dictionary = invitationToCreate.getDictionary("DATA_FOR_SERVER_CREATION");
        MyLiveChat.networkManager.updateChildValuesOnRef(ref, dictionary, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference result) {

                MyLC_Utils.logCurrentMethod("MyLC_Invitations_NetworkManager:createInvitation:response");

                if (completionListener != null) {
                    completionListener.onDone();
                }
            }

            @Override
            public void onDoneWithError(DatabaseReference result, MyLC_Error error) {

                if (completionListener != null) {
                    // Only the message text of the error reaches the caller; the reference passed
                    // back is dropped.
                    completionListener.onDoneWithError(error.message);
                }
            }
        });
    }

    public void updateInvitations(MyLC_Invitation invitationToUpdate, CompletionListener completionListener) {

        MyLC_Utils.logCurrentMethod("MyLC_Invitations_NetworkManager:updateInvitations");

        // Needs both invitationId and invited_UserId already set, as createInvitation leaves them,
        // because the target path is built from the two.
        DatabaseReference ref = getInvitation(invitationToUpdate.details.invitationId, invitationToUpdate.details.invited_UserId);

        // Uses the update variant of the dictionary and writes it with updateChildValuesOnRef at
        // the existing invitation node.
        Map<String, Object> dictionary = invitationToUpdate.getDictionary("DATA_FOR_SERVER_UPDATE");
        MyLiveChat.networkManager.updateChildValuesOnRef(ref, dictionary, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference result) {

                MyLC_Utils.logCurrentMethod("MyLC_Invitations_NetworkManager:updateInvitations:response");

                if (completionListener != null) {
                    completionListener.onDone();
                }
            }

            @Override
            public void onDoneWithError(DatabaseReference result, MyLC_Error error) {

                if (completionListener != null) {
                    completionListener.onDoneWithError(error.message);
                }
            }
        });
    }
}
