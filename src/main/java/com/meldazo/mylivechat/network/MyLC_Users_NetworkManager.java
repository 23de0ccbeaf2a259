/*
 * Reads and writes user records under the prod/users and prod/users_search nodes of the Firebase
 * Realtime Database, and copies what it reads into the app's local managers. One-shot reads, such
 * as checkUser, checkUserPrivate and the keyword search, parse a snapshot into a model object,
 * store it through MyLiveChat.dataManager or MyLiveChat.dbManager, and then answer a completion
 * listener. The synch methods attach long-lived listeners that store each incoming change and then
 * post an EventBus notification. Those listeners are recorded in the handlers list, so desynchUser
 * and removeAllHandlers can pass them to networkManager for removal. Writes turn a model into a
 * map with getDictionary and send it through networkManager.updateChildValuesOnRef, and the public
 * detail writes then refresh the search entry through updateUserSearch. The methods whose names
 * contain My, and the counter and setOnline methods, take the user id from
 * dataManager.getUserLoggedId at call time.
 */
package com.meldazo.mylivechat.network;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Conversation;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Conversations;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Counters;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Details;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Post;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Private_Posts;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public_Counters;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public_Details;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public_Status;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationUserPrivateConversationsUpdated;
import com.meldazo.mylivechat.notifications.NotificationUserPrivateCountersUpdated;
import com.meldazo.mylivechat.notifications.NotificationUserPrivateDetailsUpdated;
import com.meldazo.mylivechat.notifications.NotificationUserPrivatePostsUpdated;
import com.meldazo.mylivechat.notifications.NotificationUserPublicCountersUpdated;
import com.meldazo.mylivechat.notifications.NotificationUserPublicDetailsUpdated;
import com.meldazo.mylivechat.notifications.NotificationUserPublicStatusUpdated;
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

public class MyLC_Users_NetworkManager {

    /**
     * Listeners this manager has attached, each stored with the reference it was attached to and a
     * type string. The synch methods look up a path and type here to decide whether to attach
     * again. The removal methods pass this list to networkManager, so an entry that never reaches
     * it cannot be removed by desynchUser or removeAllHandlers.
     */
    private List<MyLC_NetworkData_Handler> handlers = new ArrayList<>();
    /**
     * Lock held while synchUser, synchMyUserPrivate and desynchUser run. A group of attach steps
     * or detach steps therefore does not interleave with another group started on a different
     * thread. The listener callbacks themselves do not take this lock.
     */
    private Object synchObject = new Object();
    /**
     * Lock for the read, change and store sequence in the public counters child listener. Two
     * counter events then cannot both read the same stored counters and each save a set that lacks
     * the other's change. The lock is shared by every user this manager synchs.
     */
    private Object publicCounterSynch = new Object();
    /**
     * Same role as publicCounterSynch, for the logged-in user's private counters listener.
     */
    private Object privateCounterSynch = new Object();

    /**
     * Looks up a recorded handler by database path string and type string. The public synch
     * methods treat a non-null result as already synched and return early.
     */
    private MyLC_NetworkData_Handler getHandlerForPath(String path, String type){
        return MyLiveChat.networkManager.getHandlerFromList(this.handlers, path, type);
    }
    /**
     * Records a child listener with its reference and type. The caller must already have attached
     * the listener to the reference, because this method only keeps the entry.
     */
    private MyLC_NetworkData_Handler addHandler(ChildEventListener listener, DatabaseReference reference, String type){
        return MyLiveChat.networkManager.addHandlerToList(this.handlers, listener, reference, type);
    }
    /**
     * Value-listener form of addHandler, used by the status and details synchs.
     */
    private MyLC_NetworkData_Handler addHandler(ValueEventListener listener, DatabaseReference reference, String type) {
        return MyLiveChat.networkManager.addHandlerToList(this.handlers, listener, reference, type);
    }
    /**
     * Removes by path with no type filter, unlike the two-argument form that desynchUser uses.
     */
    private void removeHandlerForPath(String path){
        MyLiveChat.networkManager.removeHandlerFromList(this.handlers, path);
    }
    /**
     * Removes only the entry that matches both path and type. A path can carry both an UPDATE and
     * an ADDED entry, as the conversations and posts synchs create.
     */
    private void removeHandlerForPath(String path, String type){
        MyLiveChat.networkManager.removeHandlerFromList(this.handlers, path, type);
    }
    /**
     * Public entry point that hands every listener this manager recorded, for every user and both
     * types, to networkManager for removal.
     */
    public void removeAllHandlers(){
        MyLiveChat.networkManager.removeAllHandlers(this.handlers);
    }
    /**
     * Root prod/users node. The per-user builders below rebuild this chain from the database root
     * instead of calling it.
     */
    private DatabaseReference getUsersPath(){
        return FirebaseDatabase.getInstance().getReference().child("prod").child("users");
    }
    /**
     * Layout used throughout is prod/users/{userId}/public. child() reads a '/' as a path
     * separator, so a userId containing one would address a deeper node instead of a single key.
     */
    private DatabaseReference getUserPublicPath(String userId){
        return FirebaseDatabase.getInstance().getReference().child("prod").child("users").child(userId).child("public");
    }
    /**
     * Private counterpart, prod/users/{userId}/private. Only the My methods and checkUserPrivate
     * read it.
     */
    private DatabaseReference getUserPrivatePath(String userId){
        return FirebaseDatabase.getInstance().getReference().child("prod").child("users").child(userId).child("private");
    }
    /**
     * For example, user u1 gives prod/users/u1/public/details.
     */
    private DatabaseReference getUserPublicDetailsPath(String userId){
        return this.getUserPublicPath(userId).child("details");
    }
    /**
     * Status node that synchUserStatus listens on and that updateUserPublicStatus and setOnline
     * write.
     */
    private DatabaseReference getUserPublicStatusPath(String userId){
        return this.getUserPublicPath(userId).child("status");
    }
    /**
     * Counters node. synchUserCounters reads it once as a whole, then listens to it child by
     * child, and the public add methods increment single children of it.
     */
    private DatabaseReference getUserPublicCountersPath(String userId){
        return this.getUserPublicPath(userId).child("counters");
    }
    /**
     * Conversations are stored as children keyed by conversation id, which is what the child
     * listeners and the timestamp query walk.
     */
    private DatabaseReference getUserPrivateConversationsPath(String userId){
        return this.getUserPrivatePath(userId).child("conversations");
    }
    /**
     * For example, user u1 and conversation c9 give prod/users/u1/private/conversations/c9.
     */
    private DatabaseReference getUserPrivateConversationPath(String userId, String conversationId){
        return this.getUserPrivateConversationsPath(userId).child(conversationId);
    }
    /**
     * Posts are keyed by post id under the private node, in the same shape as conversations.
     */
    private DatabaseReference getUserPrivatePostsPath(String userId){
        return this.getUserPrivatePath(userId).child("posts");
    }
    /**
     * For example, user u1 and post p3 give prod/users/u1/private/posts/p3. updateUserPrivatePost
     * writes here.
     */
    private DatabaseReference getUserPrivatePostPath(String userId, String postId){
        return this.getUserPrivatePostsPath(userId).child(postId);
    }
    /**
     * Private counters node, which holds the counters incremented by the private add methods.
     */
    private DatabaseReference getUserPrivateCountersPath(String userId){
        return this.getUserPrivatePath(userId).child("counters");
    }
    /**
     * Private details node, which synchMyUserPrivateDetails listens on as a whole value.
     */
    private DatabaseReference getUserPrivateDetailsPath(String userId){
        return this.getUserPrivatePath(userId).child("details");
    }
    /**
     * users_search is a top-level node beside users, not inside it. Search entries are therefore
     * written separately from the user record, through updateUserSearch.
     */
    private DatabaseReference getUserSearchPath(String userId){
        return FirebaseDatabase.getInstance().getReference().child("prod").child("users_search").child(userId);
    }
    /**
     * Parent of all search entries. getUsersWithKeyword orders its children by one field at a
     * time.
     */
    private DatabaseReference getUsersSearchPath() {
        return FirebaseDatabase.getInstance().getReference().child("prod").child("users_search");
    }

    /**
     * One-shot read of the whole public node of userId. Data for the logged-in user goes to
     * userLoggedManager, and any other id goes to usersPublicManager. The completion then gets the
     * parsed user. A missing or empty node gives error code 99 with a null result. On cancellation
     * a log line is written and the completion gets the database error with a null result.
     */
    public void checkUser(final String userId, final CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error> completion){
        // Body of the one-shot public read described above.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:checkUser");
        // A single-value listener fires once and is then dropped by the database client, so it is
        // not recorded in handlers and desynchUser does not affect it.
        this.getUserPublicPath(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:checkUser:response");

                // A node that does not exist gives a snapshot whose getValue is null. That is the
                // empty case handled in the else branch.
                if(dataSnapshot != null && dataSnapshot.getValue() != null){
                    // getMapFromSnapshot turns the snapshot into the key map that
                    // setFromDictionary reads. The parsed user then exposes details, status and
                    // counters as separate objects, which are stored one by one below.
                    Map<String, Object> dictionary = MyLC_Utils.getMapFromSnapshot(dataSnapshot);

                    MyLC_User_Public user = new MyLC_User_Public();
                    user.setFromDictionary(dictionary);

                    // The id comparison picks the store. The logged-in user's copy lives in
                    // userLoggedManager, whose save methods take no id, while other users are
                    // saved per id. The comparison runs when the reply arrives, so a login change
                    // between request and reply changes which store receives the data.
                    if(userId.equals(MyLiveChat.dataManager.getUserLoggedId())){
                        MyLiveChat.dataManager.userLoggedManager.saveUserPublicDetails(user.details);
                        MyLiveChat.dataManager.userLoggedManager.saveUserPublicStatus(user.status);
                        MyLiveChat.dataManager.userLoggedManager.saveUserPublicCounters(user.counters);
                    }
                    else {
                        MyLiveChat.dataManager.usersPublicManager.saveUserPublicDetails(user.details, userId);
                        MyLiveChat.dataManager.usersPublicManager.saveUserPublicStatus(user.status, userId);
                        MyLiveChat.dataManager.usersPublicManager.saveUserPublicCounters(user.counters, userId);
                    }

                    // The completion runs after the three save calls have returned, so a caller
                    // that reads the local stores inside onDone gets the values just received.
                    if(completion != null) completion.onDone(user);

                }
                else {
                    // Only a null-valued snapshot leads here. The local stores are left as they
                    // were.
                    if(completion!= null){
                        completion.onDoneWithError(null, new MyLC_Error(99));
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Cancellation is logged with the database error details and then reported with
                // the error's own code and message.
                Log.d("REUMALIVE", "MyLC_Users_NetworkManager:checkUser "+userId+" with ERROR: "+databaseError.getDetails());
                if(completion != null) completion.onDoneWithError(null, new MyLC_Error(databaseError.getCode(), databaseError.getMessage()));
            }
        });
    }
    public void synchUser(String userId){
        // Synchs public status, counters and details of any user id. Each part is kept in its own
        // listener, so a change to one part does not re-deliver the others.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchUser");
        // The three attach steps run under synchObject, so a desynchUser on another thread cannot
        // run between them. Each step returns early if its path already has an UPDATE handler, so
        // a second synchUser call for the same id attaches nothing new.
        synchronized (this.synchObject){
            this.synchUserStatus(userId);
            this.synchUserCounters(userId);
            this.synchUserDetails(userId);
        }
    }
    /**
     * Attaches a lasting value listener on public/status. Each server change replaces the stored
     * status as a whole and posts NotificationUserPublicStatusUpdated carrying the user id.
     */
    private void synchUserStatus(final String userId){
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchUserStatus");
        final DatabaseReference reference = this.getUserPublicStatusPath(userId);
        // The path string plus the type MyLC_HANDLER_TYPE_UPDATE is the duplicate check. When an
        // entry exists, the method returns before creating a listener.
        if(this.getHandlerForPath(reference.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE") != null){
            return;
        }

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchUserStatus:response");

                // A deleted or absent status node gives a null value. Nothing is stored and no
                // notification is posted, so the previous local status stays in place.
                if(dataSnapshot != null && dataSnapshot.getValue() != null){
                    Map<String, Object> dictionary = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
                    MyLC_User_Public_Status status = new MyLC_User_Public_Status();
                    status.setFromDictionary(dictionary);

                    // Same routing as in checkUser: the logged-in user's status goes to
                    // userLoggedManager and any other id goes to usersPublicManager.
                    if(userId.equals(MyLiveChat.dataManager.getUserLoggedId())){
                        MyLiveChat.dataManager.userLoggedManager.saveUserPublicStatus(status);
                    }
                    else{
                        MyLiveChat.dataManager.usersPublicManager.saveUserPublicStatus(status, userId);
                    }

                    // Posted only after the save, so subscribers that reload from the store on
                    // this event see the new status.
                    EventBus.getDefault().post(new NotificationUserPublicStatusUpdated(userId));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Cancellation is only logged. The handler entry stays in the list, so a later
                // synch call for this path still returns early.
                Log.d("REUMALIVE", "MyLC_Users_NetworkManager:synchUserStatus "+userId+" with ERROR: "+databaseError.getDetails());
            }
        };
        // The listener is attached first and recorded second. The recorded entry is what
        // getHandlerForPath and desynchUser look up later.
        reference.addValueEventListener(valueEventListener);
        this.addHandler(valueEventListener, reference, "MyLC_HANDLER_TYPE_UPDATE");
    }
    /**
     * Same pattern as synchUserStatus, applied to public/details. It is public so callers can
     * synch details alone, and the same path-and-type check keeps it from adding a second listener
     * to a path that already has one.
     */
    public void synchUserDetails(final String userId){
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchUserDetails");
        final DatabaseReference reference = this.getUserPublicDetailsPath(userId);
        // Duplicate check on the details path with the UPDATE type.
        if(this.getHandlerForPath(reference.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE") != null){
            return;
        }

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchUserDetails:response");

                // An absent details node stores nothing and posts nothing.
                if(dataSnapshot != null && dataSnapshot.getValue() != null){
                    Map<String, Object> dictionary = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
                    MyLC_User_Public_Details details = new MyLC_User_Public_Details();
                    details.setFromDictionary(dictionary);

                    // The logged-in user goes to userLoggedManager; any other id goes to
                    // usersPublicManager with the id.
                    if(userId.equals(MyLiveChat.dataManager.getUserLoggedId())){
                        MyLiveChat.dataManager.userLoggedManager.saveUserPublicDetails(details);
                    }
                    else {
                        MyLiveChat.dataManager.usersPublicManager.saveUserPublicDetails(details, userId);
                    }

                    // The notification carries the user id, so subscribers can tell which user's
                    // details changed.
                    EventBus.getDefault().post(new NotificationUserPublicDetailsUpdated(userId));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("REUMALIVE", "MyLC_Users_NetworkManager:synchUserDetails "+userId+" with ERROR: "+databaseError.getDetails());
            }
        };
        reference.addValueEventListener(valueEventListener);
        this.addHandler(valueEventListener, reference, "MyLC_HANDLER_TYPE_UPDATE");
    }
    public void synchUserCounters(final String userId){
        // Synchs public counters in two stages: a one-shot read of the whole node, then a child
        // listener that merges one counter at a time into the stored set.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchUserCounters");

        final DatabaseReference reference = this.getUserPublicCountersPath(userId);
        // This check finds the child listener recorded at the end of this method. When it matches,
        // the one-shot read is skipped too.
        if(this.getHandlerForPath(reference.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE") != null){
            return;
        }

        // The one-shot read of the whole counters node stores a full counters set for the user. It
        // is not recorded in handlers because it fires only once.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchUserCounters:response");

                // An empty counters node stores nothing and posts nothing here. The child listener
                // below then has no children to deliver either.
                if(dataSnapshot != null && dataSnapshot.getValue() != null){
                    Map<String, Object> dictionary = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
                    MyLC_User_Public_Counters counters = new MyLC_User_Public_Counters();
                    counters.setFromDictionary(dictionary);

                    // Routing matches the other public synchs: userLoggedManager for the logged-in
                    // id, usersPublicManager otherwise.
                    if(userId.equals(MyLiveChat.dataManager.getUserLoggedId())){
                        MyLiveChat.dataManager.userLoggedManager.saveUserPublicCounters(counters);
                    }
                    else {
                        MyLiveChat.dataManager.usersPublicManager.saveUserPublicCounters(counters, userId);
                    }

                    EventBus.getDefault().post(new NotificationUserPublicCountersUpdated(userId));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("REUMALIVE", "MyLC_Users_NetworkManager:synchUserCounters "+userId+" with ERROR: "+databaseError.getDetails());
            }
        });

        // The child listener merges single counters. Existing children fire onChildAdded when it
        // is attached and are merged again over the set the single read above stored. A counter
        // key that first appears later is merged the same way.
        ChildEventListener childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // Added and changed children take the same merge path.
                onChildChanged(dataSnapshot, s);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchUserCounters:response2");

                // The lock makes "read the stored counters, set one, save all" a single step. Two
                // counter events arriving close together then each build on the other's saved
                // result.
                synchronized (publicCounterSynch){
                    // Reads the stored public user through dbManager for the logged-in user as
                    // well as for others, then works on its counters object. A stored public
                    // record for userId must already exist here, because counters is read from it
                    // without a check.
                    MyLC_User_Public_Counters counters = MyLiveChat.dbManager.usersPublicDBManager.getUserPublicById(userId).counters;
                    if(dataSnapshot != null && dataSnapshot.getValue() != null) {

                        // The child key names the counter and its value is cast to Long. For
                        // example, a child counter_post_created = 5 sets that one counter to 5 and
                        // leaves the others as they were stored.
                        counters.setSingleCounter(dataSnapshot.getKey(), (Long)dataSnapshot.getValue());

                        // The merged counters go through the DATA_FOR_DATABASE dictionary into a
                        // fresh object, so the saved value is a new instance and not the object
                        // read from the store.
                        Map<String, Object> dictionary = counters.getDictionary("DATA_FOR_DATABASE");

                        MyLC_User_Public_Counters newCounters = new MyLC_User_Public_Counters();
                        newCounters.setFromDictionary(dictionary);

                        // Same routing as the one-shot read. Both stages therefore write through
                        // the same manager for a given user.
                        if(userId.equals(MyLiveChat.dataManager.getUserLoggedId())){
                            MyLiveChat.dataManager.userLoggedManager.saveUserPublicCounters(newCounters);
                        }
                        else {
                            MyLiveChat.dataManager.usersPublicManager.saveUserPublicCounters(newCounters, userId);
                        }

                        // Posted once per merged child, so attaching to a node with three counters
                        // posts three notifications.
                        EventBus.getDefault().post(new NotificationUserPublicCountersUpdated(userId));
                    }
                }
            }

            // Removed and moved children are ignored, so a counter deleted on the server keeps its
            // last stored value locally.
            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {}

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("REUMALIVE", "MyLC_Users_NetworkManager:synchUserCounters "+userId+" with ERROR: "+databaseError.getDetails());
            }
        };

        // The UPDATE entry on the counters path recorded here is what the duplicate check at the
        // top of this method and desynchUser find.
        reference.addChildEventListener(childEventListener);
        this.addHandler(childEventListener, reference, "MyLC_HANDLER_TYPE_UPDATE");
    }
    public void desynchUser(String userId){
        // Detaches the public listeners that synchUser set up for one user id.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:desynchUser");
        // Runs under synchObject, so it does not interleave with a synchUser for the same or
        // another id.
        synchronized (this.synchObject){

            // The references are rebuilt from the id only to get their path strings, which are the
            // keys the entries were recorded under.
            DatabaseReference refDetails = this.getUserPublicDetailsPath(userId);
            DatabaseReference refStatus = this.getUserPublicStatusPath(userId);
            DatabaseReference refCounters = this.getUserPublicCountersPath(userId);

            // Removes only the three public UPDATE entries. Private listeners and ADDED-type
            // entries are not matched, and the one-shot reads are never in the list.
            this.removeHandlerForPath(refDetails.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE");
            this.removeHandlerForPath(refStatus.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE");
            this.removeHandlerForPath(refCounters.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE");
        }
    }
    public void checkMyUserPublicWithCompletion(final CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error> completion){
        // Public read of the logged-in user that also refreshes that user's search entry on
        // success.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:checkMyUserPublicWithCompletion");
        // The id is captured once here, so the search update below uses the id the request was
        // made for even if the login changes before the reply.
        final String userId = MyLiveChat.dataManager.getUserLoggedId();
        this.checkUser(userId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
            @Override
            public void onDone(MyLC_User_Public result) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:checkMyUserPublicWithCompletion:response");

                // The caller is answered before the search entry is rewritten. updateUserSearch
                // gets a null completion, so its outcome is not reported. The parsed result must
                // carry non-null details, because they are passed on unchecked.
                if(completion != null) completion.onDone(result);
                updateUserSearch(result.details, userId, null);
            }

            @Override
            public void onDoneWithError(MyLC_User_Public result, MyLC_Error error) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:checkMyUserPublicWithCompletion:response:error");

                // The result passed on is always null. The error from checkUser is forwarded
                // unchanged.
                if(completion != null) completion.onDoneWithError(null, error);
            }
        });
    }
    public void checkMyUserPrivateWithCompletion(final CompletionListenerWithDataAndError<MyLC_User_Private, MyLC_Error> completion){
        // Wraps checkUserPrivate for the logged-in id and passes both outcomes through. Unlike the
        // public version, it writes nothing to the search node.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:checkMyUserPrivateWithCompletion");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        this.checkUserPrivate(userId, new CompletionListenerWithDataAndError<MyLC_User_Private, MyLC_Error>() {
            @Override
            public void onDone(MyLC_User_Private result) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:checkMyUserPrivateWithCompletion:response");

                if(completion != null) completion.onDone(result);
            }

            @Override
            public void onDoneWithError(MyLC_User_Private result, MyLC_Error error) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:checkMyUserPrivateWithCompletion:response:error");

                // As in the public wrapper, the error case forwards a null result together with
                // the original error.
                if(completion != null) completion.onDoneWithError(null, error);
            }
        });
    }
    /**
     * One-shot read of the whole private node of userId. As in checkUser, error 99 with a null
     * result on an empty node. On cancellation the completion gets the database error.
     */
    public void checkUserPrivate(final String userId, final CompletionListenerWithDataAndError<MyLC_User_Private, MyLC_Error> completion){
        // Body of the one-shot private read described above.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:checkUserPrivate");
        this.getUserPrivatePath(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:checkUserPrivate:response");

                // A missing private node stores nothing and takes the error path.
                if(dataSnapshot != null && dataSnapshot.getValue() != null){
                    Map<String, Object> dictionary = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
                    MyLC_User_Private user = new MyLC_User_Private();
                    user.setFromDictionary(dictionary);

                    // For the logged-in user, the four parts go to userLoggedManager. Any other id
                    // is written through usersPrivateDBManager from the raw dictionary, and the
                    // object that call returns replaces the one parsed above, so the completion
                    // gets what the database manager returned.
                    if(userId.equals(MyLiveChat.dataManager.getUserLoggedId())){
                        MyLiveChat.dataManager.userLoggedManager.saveUserPrivateDetails(user.details);
                        MyLiveChat.dataManager.userLoggedManager.saveUserPrivateCounters(user.counters);
                        MyLiveChat.dataManager.userLoggedManager.saveUserPrivateConversations(user.conversations);
                        MyLiveChat.dataManager.userLoggedManager.saveUserPrivatePosts(user.posts);
                    }
                    else {
                        user = MyLiveChat.dbManager.usersPrivateDBManager.insertUpdateUserPrivate(userId, dictionary);
                    }

                    if(completion != null) completion.onDone(user);
                }
                else{
                    if(completion!= null){
                        completion.onDoneWithError(null, new MyLC_Error(99));
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // The log line includes the user id and the database error details. The completion
                // then gets the error's code and message.
                Log.d("REUMALIVE", "MyLC_Users_NetworkManager:checkUserPrivate "+userId+" with ERROR: "+databaseError.getDetails());
                if(completion != null) completion.onDoneWithError(null, new MyLC_Error(databaseError.getCode(), databaseError.getMessage()));
            }
        });
    }
    public void synchMyUserPublic(){
        // Public synch for the logged-in user. It goes through synchUser, so it has the same
        // duplicate checks and the same lock.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchMyUserPublic");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        this.synchUser(userId);
    }
    public void synchMyUserPrivate(){
        // Attaches the posts, conversations, details and counters listeners for the logged-in user
        // under synchObject. None of these four methods checks for an existing handler first, so
        // each call attaches and records another full set.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchMyUserPrivate");
        synchronized (this.synchObject){
            this.synchMyUserPrivatePosts();
            this.synchMyUserPrivateConversations();
            this.synchMyUserPrivateDetails();
            this.synchMyUserPrivateCounters();
        }
    }
    private void synchMyUserPrivateDetails(){
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchMyUserPrivateDetails");
        // The id is fixed when the listener is created. The comparison inside the callback
        // re-reads the logged-in id, so after a login change the callback for the old id takes the
        // dbManager branch.
        final String userId = MyLiveChat.dataManager.getUserLoggedId();
        final DatabaseReference reference = this.getUserPrivateDetailsPath(userId);
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchMyUserPrivateDetails:response");

                // Details arrive as one value. An absent node stores nothing and posts nothing.
                if(dataSnapshot != null && dataSnapshot.getValue() != null){
                    Map<String, Object> dictionary = MyLC_Utils.getMapFromSnapshot(dataSnapshot);

                    // Only the logged-in branch builds a model object. The other branch hands the
                    // raw dictionary to usersPrivateDBManager.
                    if(userId.equals(MyLiveChat.dataManager.getUserLoggedId())){
                        MyLC_User_Private_Details details = new MyLC_User_Private_Details();
                        details.setFromDictionary(dictionary);
                        MyLiveChat.dataManager.userLoggedManager.saveUserPrivateDetails(details);
                    }
                    else{
                        MyLiveChat.dbManager.usersPrivateDBManager.insertUpdateUserPrivateDetails(userId, dictionary);
                    }

                    // Posted without a user id, unlike the public notifications.
                    EventBus.getDefault().post(new NotificationUserPrivateDetailsUpdated());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("REUMALIVE", "MyLC_Users_NetworkManager:synchMyUserPrivateDetails with ERROR: "+databaseError.getDetails());
            }
        };

        // Recorded as UPDATE under the private details path, so removeAllHandlers can reach it.
        // desynchUser does not, because it only builds public paths.
        reference.addValueEventListener(valueEventListener);
        this.addHandler(valueEventListener, reference, "MyLC_HANDLER_TYPE_UPDATE");
    }
    private void synchMyUserPrivateCounters(){

        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchMyUserPrivateCounters");

        // The id is captured at attach time and is used both for reading the stored record and for
        // the routing check.
        final String userId = MyLiveChat.dataManager.getUserLoggedId();
        final DatabaseReference reference = this.getUserPrivateCountersPath(userId);
        // There is no one-shot seeding read here, unlike synchUserCounters. onChildAdded delivers
        // each existing counter once when the listener is attached, and each is merged into the
        // stored private counters.
        ChildEventListener childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                onChildChanged(dataSnapshot, s);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchMyUserPrivateCounters:response");

                // The lock serializes the read, change and store of private counters for this
                // manager, so two close events do not overwrite each other's change.
                synchronized (privateCounterSynch){
                    // A stored private record for userId must already exist, because counters is
                    // read from it directly. checkUserPrivate or the logged-in save path is what
                    // fills it.
                    MyLC_User_Private_Counters counters = MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivateById(userId).counters;
                    if(dataSnapshot != null && dataSnapshot.getValue() != null) {

                        // The key names one counter and the Long value replaces it. For example, a
                        // child counter_private_messages_sent = 12 sets only that counter to 12.
                        counters.setSingleCounter(dataSnapshot.getKey(), (Long)dataSnapshot.getValue());

                        Map<String, Object> dictionary = counters.getDictionary("DATA_FOR_DATABASE");

                        // For the logged-in user, a new object is rebuilt from the merged
                        // dictionary and saved. Otherwise the dictionary is written straight
                        // through usersPrivateDBManager.
                        if(userId.equals(MyLiveChat.dataManager.getUserLoggedId())){
                            MyLC_User_Private_Counters newCounters = new MyLC_User_Private_Counters();
                            newCounters.setFromDictionary(dictionary);
                            MyLiveChat.dataManager.userLoggedManager.saveUserPrivateCounters(newCounters);
                        }
                        else {
                            MyLiveChat.dbManager.usersPrivateDBManager.insertUpdateUserPrivateCounters(userId, dictionary);
                        }

                        // One notification is posted per merged child, without a user id.
                        EventBus.getDefault().post(new NotificationUserPrivateCountersUpdated());
                    }
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {}

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("REUMALIVE", "MyLC_Users_NetworkManager:synchMyUserPrivateCounters with ERROR: "+databaseError.getDetails());
            }
        };

        reference.addChildEventListener(childEventListener);
        this.addHandler(childEventListener, reference, "MyLC_HANDLER_TYPE_UPDATE");
    }
    private void synchMyUserPrivateConversations(){

        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchMyUserPrivateConversations");

        // Conversations use two listeners: one for changes to existing children and one, on a
        // timestamp query, for children newer than the local store.
        final String userId = MyLiveChat.dataManager.getUserLoggedId();
        final DatabaseReference reference = this.getUserPrivateConversationsPath(userId);

        // First listener, for changes only. Its onChildAdded is empty, so the existing
        // conversations delivered at attach time are skipped here and new ones are left to the
        // second listener.
        ChildEventListener childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {}

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchMyUserPrivateConversations:response");

                // Each changed child is one whole conversation. The parsed conversationId is what
                // the store and the notification use.
                if(dataSnapshot != null && dataSnapshot.getValue() != null){
                    Map<String, Object> dictionary = MyLC_Utils.getMapFromSnapshot(dataSnapshot);

                    MyLC_User_Private_Conversation conversation = new MyLC_User_Private_Conversation();
                    conversation.setFromDictionary(dictionary);

                    // Logged-in user goes to userLoggedManager; otherwise the raw dictionary is
                    // written per conversation id through usersPrivateDBManager.
                    if(userId.equals(MyLiveChat.dataManager.getUserLoggedId())){
                        MyLiveChat.dataManager.userLoggedManager.saveUserPrivateConversation(conversation);
                    }
                    else {
                        MyLiveChat.dbManager.usersPrivateDBManager.insertUpdateUserPrivateConversation(userId, conversation.conversationId, dictionary);
                    }

                    // The notification names both the user and the conversation, so subscribers
                    // can refresh a single row.
                    EventBus.getDefault().post(new NotificationUserPrivateConversationsUpdated(userId, conversation.conversationId));
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {}

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("REUMALIVE", "MyLC_Users_NetworkManager:synchMyUserPrivateConversations with ERROR: "+databaseError.getDetails());
            }
        };

        // Recorded as UPDATE under the conversations path.
        reference.addChildEventListener(childEventListener);
        this.addHandler(childEventListener, reference, "MyLC_HANDLER_TYPE_UPDATE");

        //handles new objects
        long timestamp = MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivateConversationMaxTimestamp(userId)+1;
        // The start value is one past the highest timestamp_update stored locally for this user,
        // so startAt skips what is already stored. For example, a stored maximum of 500 gives
        // startAt(501): a child at 501 or later is delivered, and one at 500 is not. Children
        // without timestamp_update sort first under orderByChild, so this query never delivers
        // them.
        Query query = reference.orderByChild("timestamp_update").startAt(timestamp);
        // Second listener, which only handles onChildAdded. That fires for each matching child at
        // attach time and for each later child that enters the range. Changes to those children
        // arrive through the first listener.
        ChildEventListener childEventListener2 = new ChildEventListener() {

            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchMyUserPrivateConversations:response2");

                // Handles new conversations the same way the first listener handles changes:
                // parse, route by the logged-in id, notify.
                if(dataSnapshot != null && dataSnapshot.getValue() != null){
                    Map<String, Object> dictionary = MyLC_Utils.getMapFromSnapshot(dataSnapshot);

                    MyLC_User_Private_Conversation conversation = new MyLC_User_Private_Conversation();
                    conversation.setFromDictionary(dictionary);

                    if(userId.equals(MyLiveChat.dataManager.getUserLoggedId())){
                        MyLiveChat.dataManager.userLoggedManager.saveUserPrivateConversation(conversation);
                    }
                    else {
                        MyLiveChat.dbManager.usersPrivateDBManager.insertUpdateUserPrivateConversation(userId, conversation.conversationId, dictionary);
                    }

                    // One notification per conversation added through the query.
                    EventBus.getDefault().post(new NotificationUserPrivateConversationsUpdated(userId, conversation.conversationId));
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {}

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {}

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("REUMALIVE", "MyLC_Users_NetworkManager:synchMyUserPrivateConversations with ERROR: "+databaseError.getDetails());
            }
        };

        // Attached to the query but recorded under the plain reference path with type ADDED. This
        // keeps it apart from the UPDATE entry on the same path.
        query.addChildEventListener(childEventListener2);
        this.addHandler(childEventListener2, reference, "MyLC_HANDLER_TYPE_ADDED");
    }
    private void synchMyUserPrivatePosts(){

        // Same two-listener scheme as conversations, applied to posts and using the stored post
        // maximum timestamp.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchMyUserPrivatePosts");

        final String userId = MyLiveChat.dataManager.getUserLoggedId();
        final DatabaseReference reference = this.getUserPrivatePostsPath(userId);

        // Change listener. Its empty onChildAdded leaves existing and new posts to the query
        // listener below.
        ChildEventListener childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {}

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchMyUserPrivatePosts:response");

                // Each changed child is one whole post. Its postId selects the stored row and goes
                // into the notification.
                if(dataSnapshot != null && dataSnapshot.getValue() != null){
                    Map<String, Object> dictionary = MyLC_Utils.getMapFromSnapshot(dataSnapshot);

                    MyLC_User_Private_Post post = new MyLC_User_Private_Post();
                    post.setFromDictionary(dictionary);
                    // Logged-in user goes to userLoggedManager; any other id is written by post id
                    // through usersPrivateDBManager.
                    if(userId.equals(MyLiveChat.dataManager.getUserLoggedId())){
                        MyLiveChat.dataManager.userLoggedManager.saveUserPrivatePost(post);
                    }
                    else {
                        MyLiveChat.dbManager.usersPrivateDBManager.insertUpdateUserPrivatePost(userId, post.postId, dictionary);
                    }

                    EventBus.getDefault().post(new NotificationUserPrivatePostsUpdated(userId, post.postId));
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {}

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("REUMALIVE", "MyLC_Users_NetworkManager:synchMyUserPrivatePosts with ERROR: "+databaseError.getDetails());
            }
        };

        // Recorded as UPDATE under the posts path.
        reference.addChildEventListener(childEventListener);
        this.addHandler(childEventListener, reference, "MyLC_HANDLER_TYPE_UPDATE");


        //handles new objects
        long timestamp = MyLiveChat.dbManager.usersPrivateDBManager.getUserPrivatePostMaxTimestamp(userId)+1;
        // For example, a stored post maximum of 80 gives startAt(81), so only posts with
        // timestamp_update of 81 or more arrive through onChildAdded below.
        Query query = reference.orderByChild("timestamp_update").startAt(timestamp);
        ChildEventListener childEventListener2 = new ChildEventListener() {

            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:synchMyUserPrivatePosts:response2");

                // New posts from the query are parsed, stored and notified exactly as changed
                // posts are above.
                if(dataSnapshot != null && dataSnapshot.getValue() != null){
                    Map<String, Object> dictionary = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
                    MyLC_User_Private_Post post = new MyLC_User_Private_Post();
                    post.setFromDictionary(dictionary);

                    if(userId.equals(MyLiveChat.dataManager.getUserLoggedId())){
                        MyLiveChat.dataManager.userLoggedManager.saveUserPrivatePost(post);
                    }
                    else {
                        MyLiveChat.dbManager.usersPrivateDBManager.insertUpdateUserPrivatePost(userId, post.postId, dictionary);
                    }

                    EventBus.getDefault().post(new NotificationUserPrivatePostsUpdated(userId, post.postId));
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {}

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {}

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("REUMALIVE", "MyLC_Users_NetworkManager:synchMyUserPrivatePosts with ERROR: "+databaseError.getDetails());
            }
        };

        // Recorded as ADDED under the plain posts path, beside the UPDATE entry.
        query.addChildEventListener(childEventListener2);
        this.addHandler(childEventListener2, reference, "MyLC_HANDLER_TYPE_ADDED");
    }
    public void createMyUserPublicWithCompletion(CompletionListener completion){
        // Pushes the locally held public user of the logged-in account in DATA_FOR_SERVER_CREATION
        // form. userLoggedManager must already hold that user, because it is passed on without a
        // check.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:createMyUserPublicWithCompletion");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        MyLC_User_Public user = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublic();
        this.createUserPublic(user, userId, completion);
    }
    public void updateMyUserPublicWithCompletion(CompletionListener completion){
        // Same as the create call, but the map is built in DATA_FOR_SERVER_UPDATE form.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateMyUserPublicWithCompletion");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        MyLC_User_Public user = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublic();
        this.updateUserPublic(user, userId, completion);
    }
    public void updateMyUserPublicStatusWithCompletion(CompletionListener completion){
        // Sends the status userLoggedManager currently holds. The status node is written without
        // touching details or counters.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateMyUserPublicStatusWithCompletion");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        MyLC_User_Public_Status status = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublicStatus();
        this.updateUserPublicStatus(status, userId, completion);
    }
    public void updateMyUserPublicDetailsWithCompletion(CompletionListener completion){
        // Sends the locally held public details. updateUserPublicDetails then refreshes the search
        // entry with the same details.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateMyUserPublicDetailsWithCompletion");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        MyLC_User_Public_Details details = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublicDetails();
        this.updateUserPublicDetails(details, userId, completion);
    }
    public void updateMyUserPrivateWithCompletion(CompletionListener completion) {
        // Sends the whole locally held private user to the private node.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateMyUserPrivateWithCompletion");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        MyLC_User_Private user = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivate();
        this.updateUserPrivate(user, userId, completion);
    }
    public void updateMyUserPrivateDetailsWithCompletion(CompletionListener completion){
        // Writes only the private details node, from the copy in userLoggedManager.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateMyUserPrivateDetailsWithCompletion");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        MyLC_User_Private_Details details = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivateDetails();
        this.updateUserPrivateDetails(details, userId, completion);
    }
    public void updateMyUserPrivatePostsWithCompletion(CompletionListener completion){
        // Writes the full posts collection held locally to the posts node in one update.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateMyUserPrivatePostsWithCompletion");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        MyLC_User_Private_Posts posts = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivatePosts();
        this.updateUserPrivatePosts(posts, userId, completion);
    }
    public void updateMyUserPrivateConversationsWithCompletion(CompletionListener completion){
        // Writes the full conversations collection held locally to the conversations node in one
        // update.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateMyUserPrivateConversationsWithCompletion");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        MyLC_User_Private_Conversations conversations = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPrivateConversations();
        this.updateUserPrivateConversations(conversations, userId, completion);
    }
    public void updateMyUserPrivatePost(MyLC_User_Private_Post post, CompletionListener completion){
        // The post is passed in instead of read from the store. Its postId selects the child node
        // that is written.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateMyUserPrivatePost");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        this.updateUserPrivatePost(post, userId, completion);
    }
    public void updateMyUserPrivateConversation(MyLC_User_Private_Conversation conversation, CompletionListener completion){
        // The conversation is passed in. Its conversationId selects the child node that is
        // written.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateMyUserPrivateConversation");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        this.updateUserPrivateConversation(conversation, userId, completion);
    }
    public void createUserPublic(final MyLC_User_Public user, final String userId, final CompletionListener completion){
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:createUserPublic");
        DatabaseReference ref = this.getUserPublicPath(userId);
        // DATA_FOR_SERVER_CREATION here, versus DATA_FOR_SERVER_UPDATE in updateUserPublic,
        // selects which map the model builds. Both maps go through updateChildValuesOnRef on the
        // same public node.
        Map<String, Object> dataForDatabase = user.getDictionary("DATA_FOR_SERVER_CREATION");
        MyLiveChat.networkManager.updateChildValuesOnRef(ref, dataForDatabase, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference result) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:createUserPublic:response");

                // The caller hears back before the search write starts, so onDone does not mean
                // the search entry is already updated. The search entry is refreshed only after a
                // successful write; on failure the search node is left untouched.
                if(completion != null) completion.onDone();
                updateUserSearch(user.details, userId, null);
            }

            @Override
            public void onDoneWithError(DatabaseReference result, MyLC_Error error) {
                 // Only the error's message is forwarded; its code is not passed to the listener.
                 if(completion != null) completion.onDoneWithError(error.message);
            }
        });
    }
    public void updateUserPublic(final MyLC_User_Public user, final String userId, final CompletionListener completion){
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPublic");
        DatabaseReference ref = this.getUserPublicPath(userId);
        // Update form of the public user map, written to the public node. The search entry is
        // refreshed from user.details on success.
        Map<String, Object> dataForDatabase = user.getDictionary("DATA_FOR_SERVER_UPDATE");
        MyLiveChat.networkManager.updateChildValuesOnRef(ref, dataForDatabase, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference result) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPublic:response");

                if(completion != null) completion.onDone();
                // A null completion makes the search refresh fire-and-forget. user.details must be
                // non-null here.
                updateUserSearch(user.details, userId, null);
            }

            @Override
            public void onDoneWithError(DatabaseReference result, MyLC_Error error) {
                if(completion != null) completion.onDoneWithError(error.message);
            }
        });
    }
    public void updateUserPublicStatus(MyLC_User_Public_Status status, String userId, final CompletionListener completion){
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPublicStatus");
        DatabaseReference ref = this.getUserPublicStatusPath(userId);
        // The status map is written alone. Unlike the other public writes, no search refresh
        // follows, because status is not part of the search entry.
        Map<String, Object> dataForDatabase = status.getDictionary("DATA_FOR_SERVER_UPDATE");
        MyLiveChat.networkManager.updateChildValuesOnRef(ref, dataForDatabase, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference result) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPublicStatus:response");

                if(completion != null) completion.onDone();
            }

            @Override
            public void onDoneWithError(DatabaseReference result, MyLC_Error error) {
                if(completion != null) completion.onDoneWithError(error.message);
            }
        });
    }
    /**
     * Writes the search form of the details, from getDictionaryForUserSearch, to
     * users_search/{userId}. These are the entries getUsersWithKeyword queries. The public write
     * paths call it with a null completion.
     */
    public void updateUserSearch(MyLC_User_Public_Details details, String userId, final CompletionListener completion){
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserSearch");
        DatabaseReference ref = this.getUserSearchPath(userId);
        // The search form is built by the details model, so it sets which fields the keyword
        // search can later match.
        Map<String, Object> dataForDatabase = details.getDictionaryForUserSearch();
        MyLiveChat.networkManager.updateChildValuesOnRef(ref, dataForDatabase, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference result) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserSearch:response");

                if(completion != null) completion.onDone();
            }

            @Override
            public void onDoneWithError(DatabaseReference result, MyLC_Error error) {
                if(completion != null) completion.onDoneWithError(error.message);
            }
        });
    }
    /**
     * Writes public details, then refreshes the search entry from the same details object once the
     * write succeeds.
     */
    public void updateUserPublicDetails(final MyLC_User_Public_Details user, final String userId, final CompletionListener completion){
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPublicDetails");
        DatabaseReference ref = this.getUserPublicDetailsPath(userId);
        Map<String, Object> dataForDatabase = user.getDictionary("DATA_FOR_SERVER_UPDATE");
        MyLiveChat.networkManager.updateChildValuesOnRef(ref, dataForDatabase, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference result) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPublicDetails:response");

                if(completion != null) completion.onDone();
                // The search refresh uses the details object passed in, not a fresh read, so it
                // mirrors exactly what was just written.
                updateUserSearch(user, userId, null);
            }

            @Override
            public void onDoneWithError(DatabaseReference result, MyLC_Error error) {
                if(completion != null) completion.onDoneWithError(error.message);
            }
        });
    }
    public void updateUserPrivate(MyLC_User_Private user, String userId, final CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPrivate");
        DatabaseReference ref = this.getUserPrivatePath(userId);
        // The whole private user is written in update form to the private node. No listener or
        // local store is touched here; the synch listeners pick up the change if they are
        // attached.
        Map<String, Object> dataForDatabase = user.getDictionary("DATA_FOR_SERVER_UPDATE");
        MyLiveChat.networkManager.updateChildValuesOnRef(ref, dataForDatabase, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference result) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPrivate:response");

                if(completion != null) completion.onDone();
            }

            @Override
            public void onDoneWithError(DatabaseReference result, MyLC_Error error) {
                if(completion != null) completion.onDoneWithError(error.message);
            }
        });
    }
    public void updateUserPrivateDetails(MyLC_User_Private_Details details, String userId, CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPrivateDetails");
        DatabaseReference ref = this.getUserPrivateDetailsPath(userId);
        // Private details are written in update form. The synchMyUserPrivateDetails listener, if
        // attached, then receives the new value.
        Map<String, Object> dataForDatabase = details.getDictionary("DATA_FOR_SERVER_UPDATE");
        MyLiveChat.networkManager.updateChildValuesOnRef(ref, dataForDatabase, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference result) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPrivateDetails:response");

                if(completion != null) completion.onDone();
            }

            @Override
            public void onDoneWithError(DatabaseReference result, MyLC_Error error) {
                if(completion != null) completion.onDoneWithError(error.message);
            }
        });
    }
    public void updateUserPrivatePosts(MyLC_User_Private_Posts posts, String userId, CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPrivatePosts");
        DatabaseReference ref = this.getUserPrivatePostsPath(userId);
        // The full posts collection in update form. Posts absent from the map are not named by the
        // update, so they stay on the server.
        Map<String, Object> dataForDatabase = posts.getDictionary("DATA_FOR_SERVER_UPDATE");
        MyLiveChat.networkManager.updateChildValuesOnRef(ref, dataForDatabase, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference result) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPrivatePosts:response");

                if(completion != null) completion.onDone();
            }

            @Override
            public void onDoneWithError(DatabaseReference result, MyLC_Error error) {
                if(completion != null) completion.onDoneWithError(error.message);
            }
        });
    }
    public void updateUserPrivatePost(MyLC_User_Private_Post post, String userId, final CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPrivatePost");
        DatabaseReference ref = this.getUserPrivatePostPath(userId, post.postId);
        // A single post written in update form under its own postId node.
        Map<String, Object> dataForDatabase = post.getDictionary("DATA_FOR_SERVER_UPDATE");
        MyLiveChat.networkManager.updateChildValuesOnRef(ref, dataForDatabase, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference result) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPrivatePost:response");

                if(completion != null) completion.onDone();
            }

            @Override
            public void onDoneWithError(DatabaseReference result, MyLC_Error error) {
                if(completion != null) completion.onDoneWithError(error.message);
            }
        });
    }
    public void updateUserPrivateConversations(MyLC_User_Private_Conversations conversations, String userId, CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPrivateConversations");
        DatabaseReference ref = this.getUserPrivateConversationsPath(userId);
        // The full conversations collection in update form, written in one call.
        Map<String, Object> dataForDatabase = conversations.getDictionary("DATA_FOR_SERVER_UPDATE");
        MyLiveChat.networkManager.updateChildValuesOnRef(ref, dataForDatabase, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference result) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPrivateConversations:response");

                if(completion != null) completion.onDone();
            }

            @Override
            public void onDoneWithError(DatabaseReference result, MyLC_Error error) {
                if(completion != null) completion.onDoneWithError(error.message);
            }
        });
    }
    public void updateUserPrivateConversation(MyLC_User_Private_Conversation conversation, String userId, CompletionListener completion) {
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPrivateConversation");
        DatabaseReference ref = this.getUserPrivateConversationPath(userId, conversation.conversationId);
        // A single conversation written in update form under its conversationId node.
        Map<String, Object> dataForDatabase = conversation.getDictionary("DATA_FOR_SERVER_UPDATE");
        MyLiveChat.networkManager.updateChildValuesOnRef(ref, dataForDatabase, new CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference result) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:updateUserPrivateConversations:response");

                if(completion != null) completion.onDone();
            }

            @Override
            public void onDoneWithError(DatabaseReference result, MyLC_Error error) {
                if(completion != null) completion.onDoneWithError(error.message);
            }
        });
    }
    public void addPublicMessageSentWithCompletion(CompletionListener completion) {
        // Adds one to the logged-in user's public messages-sent counter through
        // networkManager.addValueToCounter. If the counters child listener is attached, the new
        // value then arrives through onChildChanged.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:addPublicMessageSentWithCompletion");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        DatabaseReference ref = this.getUserPublicCountersPath(userId).child("counter_public_messages_sent");
        MyLiveChat.networkManager.addValueToCounter(ref, 1, completion);
    }
    public void addPublicPostCreatedWithCompletion(CompletionListener completion) {
        // Adds one to the public posts-created counter of the logged-in user.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:addPublicPostCreatedWithCompletion");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        DatabaseReference ref = this.getUserPublicCountersPath(userId).child("counter_post_created");
        MyLiveChat.networkManager.addValueToCounter(ref, 1, completion);
    }
    public void addPublicLivestreaming(int seconds, CompletionListener completion) {
        // Adds the given number of seconds as is. For example, 90 raises
        // counter_public_livestreaming_seconds by 90.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:addPublicLivestreaming");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        DatabaseReference ref = this.getUserPublicCountersPath(userId).child("counter_public_livestreaming_seconds");
        MyLiveChat.networkManager.addValueToCounter(ref, seconds, completion);
    }
    public void addPrivateMessageSentWithCompletion(CompletionListener completion) {
        // Adds one to the private messages-sent counter. The private counters listener, when
        // attached, merges the new value.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:addPrivateMessageSentWithCompletion");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        DatabaseReference ref = this.getUserPrivateCountersPath(userId).child("counter_private_messages_sent");
        MyLiveChat.networkManager.addValueToCounter(ref, 1, completion);
    }
    public void addPrivateConversationCreatedWithCompletion(CompletionListener completion) {
        // Adds one to the private conversations-created counter of the logged-in user.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:addPrivateConversationCreatedWithCompletion");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        DatabaseReference ref = this.getUserPrivateCountersPath(userId).child("counter_private_conversation_created");
        MyLiveChat.networkManager.addValueToCounter(ref, 1, completion);
    }
    public void addPrivateLivestreaming(int seconds, CompletionListener completion) {
        // Adds the given seconds to the private livestreaming counter, in the same way as the
        // public one.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:addPrivateLivestreaming");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        DatabaseReference ref = this.getUserPrivateCountersPath(userId).child("counter_private_livestreaming_seconds");
        MyLiveChat.networkManager.addValueToCounter(ref, seconds, completion);
    }
    public void setOnline(){
        // Re-sends the public status that userLoggedManager holds, with a null completion. Nothing
        // here sets a field, so the written status is whatever the local store contains.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:setOnline");
        String userId = MyLiveChat.dataManager.getUserLoggedId();
        MyLC_User_Public_Status status = MyLiveChat.dataManager.userLoggedManager.getUserLoggedPublicStatus();
        this.updateUserPublicStatus(status, userId, null);
    }
    public void getUsersWithKeyword(String keywordsuser, CompletionListenerWithDataAndError<List<String>, MyLC_Error> completion){
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:getUsersWithKeyword");
        // Only the search text is lowercased. The stored values are compared as they are, both in
        // the query ordering and in the contains checks.
        String searchedText = keywordsuser.toLowerCase();
        DatabaseReference ref = this.getUsersSearchPath();
        // These four fields are queried. affiliation is not queried, but it is still checked on
        // the entries the queries return.
        List<String> fields = new ArrayList<>();
        fields.add("lastname");
        fields.add("firstname");
        fields.add("city");
        fields.add("specialization");

        // One query per field, so the completion is called once per query: four times per search,
        // each time with only that query's matches. The same user can appear in more than one
        // call.
        for(int i=0; i<fields.size(); i++){
            String field = fields.get(i);
            // orderByChild plus startAt returns up to 20 entries whose field sorts at or after the
            // text. For example, searching "mar" starts at "mar" but also returns "mat" or "zoe",
            // which sort after it. The contains checks in searchUserWithQuery filter those out.
            Query query = ref.orderByChild(field).startAt(searchedText).limitToFirst(20);
            this.searchUserWithQuery(query, searchedText, completion);
        }

    }
    private void searchUserWithQuery(Query query, final String searchedText, final CompletionListenerWithDataAndError<List<String>, MyLC_Error> completion){

        // Runs one search query and reduces its entries to the user ids whose search fields
        // contain the text.
        MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:searchUserWithQuery");

        // A one-shot read, not recorded in handlers.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                MyLC_Utils.logCurrentMethod("MyLC_Users_NetworkManager:searchUserWithQuery:response");

                if(dataSnapshot != null && dataSnapshot.getValue() != null){
                    // The snapshot map is keyed by user id. Each value is cast to the map of
                    // search fields written by updateUserSearch.
                    Map<String, Object> dictionary = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
                    List<String> usersId = new ArrayList<>();
                    for (Map.Entry<String, Object> entry : dictionary.entrySet()) {
                        String key = entry.getKey();
                        Map<String, Object> userMap = (Map<String, Object>)entry.getValue();

                        String first_name = (String)userMap.get("firstname");
                        String last_name = (String)userMap.get("lastname");
                        String city = (String)userMap.get("city");
                        String affiliation = (String)userMap.get("affiliation");
                        String specialization = (String)userMap.get("specialization");

                        // A user is added at most once per query: the first field that contains
                        // the text adds the key, and continue skips the rest. It is a plain
                        // substring test, so "mar" matches "maria" but not "Maria", because the
                        // stored value is not lowercased.
                        if(first_name != null){
                            if(first_name.contains(searchedText)){
                                usersId.add(key);
                                continue;
                            }
                        }
                        if(last_name != null){
                            if(last_name.contains(searchedText)){
                                usersId.add(key);
                                continue;
                            }
                        }
                        if(city != null){
                            if(city.contains(searchedText)){
                                usersId.add(key);
                                continue;
                            }
                        }
                        if(affiliation != null){
                            if(affiliation.contains(searchedText)){
                                usersId.add(key);
                                continue;
                            }
                        }
                        if(specialization != null){
                            if(specialization.contains(searchedText)){
                                usersId.add(key);
                                continue;
                            }
                        }
                    }
                    // Called even when the list is empty, for example when all 20 returned entries
                    // sort after the text without containing it.
                    if(completion != null) completion.onDone(usersId);
                }
                else {
                    if(completion != null){
                        // No entries at or after the text give error 99 with an empty list rather
                        // than a null one.
                        completion.onDoneWithError(new ArrayList<String>(), new MyLC_Error(99));
                    }
                }
            }

            // A cancelled query reports error 99 with an empty list.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                if(completion != null) completion.onDoneWithError(new ArrayList<String>(), new MyLC_Error(99));
            }
        });
    }

}
