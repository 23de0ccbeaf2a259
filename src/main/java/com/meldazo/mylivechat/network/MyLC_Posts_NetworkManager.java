/*
 * Keeps posts in the Firebase Realtime Database under prod/posts in step with local storage: it
 * makes new keys, reads a post once, attaches live listeners, and writes posts and counters. Each
 * listener is recorded in the local handler list by its path string and a type tag through the
 * shared network manager, and every attach method looks that pair up first so an existing handler
 * stops a second registration. Incoming snapshots are turned into post, details, main or counters
 * objects, saved through postsManager, and then announced on the default EventBus with the post
 * id. Writes go through networkManager helpers and report back through completion listeners, and
 * modifyPost chains two writes.
 */
package com.meldazo.mylivechat.network;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Counters;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Details;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post_Main;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationPostAdded;
import com.meldazo.mylivechat.notifications.NotificationPostCountersUpdated;
import com.meldazo.mylivechat.notifications.NotificationPostDetailsUpdated;
import com.meldazo.mylivechat.notifications.NotificationPostMainUpdated;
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

public class MyLC_Posts_NetworkManager {

    /**
     * Registry of listeners this manager has attached; the helper methods below read and change it
     * only through MyLiveChat.networkManager, passing this list in.
     */
    private List<MyLC_NetworkData_Handler> handlers = new ArrayList<>();

    /**
     * Lock held by synchPost around the three lookup-then-attach sequences, so two threads syncing
     * the same post cannot both find no handler and both attach a listener.
     */
    private Object synchObject = new Object();
    /**
     * Lock for the read-modify-save of a single counter in synchPostCounters, so two child events
     * cannot both read the same stored counters and overwrite each other's change.
     */
    private Object postCounterSynch = new Object();

    /**
     * The path is the string form of a reference path, for example the one built from prod/posts,
     * and the type is a tag such as "MyLC_HANDLER_TYPE_UPDATE".
     */
    private MyLC_NetworkData_Handler getHandlerForPath(String path, String type) {
        return MyLiveChat.networkManager.getHandlerFromList(handlers, path, type);
    }

    /**
     * Records a child listener; the overload below does the same for a value listener on the same
     * kind of reference.
     */
    private MyLC_NetworkData_Handler addHandler(ChildEventListener listener, DatabaseReference ref, String type) {
        return MyLiveChat.networkManager.addHandlerToList(handlers, listener, ref, type);
    }

    private MyLC_NetworkData_Handler addHandler(ValueEventListener listener, DatabaseReference ref, String type) {
        return MyLiveChat.networkManager.addHandlerToList(handlers, listener, ref, type);
    }

    private void removeHandlerForPath(String path) {
        MyLiveChat.networkManager.removeHandlerFromList(handlers, path);
    }

    /**
     * Unlike the one-argument form, this narrows removal to one handler type on the path.
     */
    private void removeHandlerForPath(String path, String type) {
        MyLiveChat.networkManager.removeHandlerFromList(handlers, path, type);
    }

    public void removeAllHandlers() {
        MyLiveChat.networkManager.removeAllHandlers(handlers);
    }

    /**
     * Root of all post data; every other reference in this class is built from this node plus the
     * post id.
     */
    private DatabaseReference getPosts() {
        return FirebaseDatabase.getInstance().getReference().child("prod").child("posts");
    }

    private DatabaseReference getPost(String postId) {
        return getPosts().child(postId);
    }

    private DatabaseReference getPostMainPath(String postId) {
        return getPost(postId).child("main");
    }

    private DatabaseReference getPostDetailsPath(String postId) {
        return getPost(postId).child("details");
    }

    // counters

    private DatabaseReference getPostCountersPath(String postId) {
        return getPost(postId).child("counters");
    }

    // other

    public String createPostID() {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:createPostID");
        // push() only makes a unique, time-ordered key on the client; nothing is written until a
        // value is set at that key.
        return getPosts().push().getKey();
    }

    public String createPostMediaID(String postId) {
        MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:createPostMediaID");
        // Makes a key under main/medias of the given post without writing anything there.
        return getPostMainPath(postId).child("medias").push().getKey();
    }

    // checkPost

    public void checkPost(final String postId, final CompletionListenerWithDataAndError<MyLC_Post,MyLC_Error> completion) {

        // Reads the whole post node once, saves it locally and hands the saved post to the
        // completion; nothing stays attached after the reply.
        MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:checkPost");

        // get

        DatabaseReference ref = getPost(postId);

        // One-shot read; when it is cancelled the error is logged and passed to completion.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:checkPost:response");

                // A missing node or a null value both count as "not found", reported as an error
                // with code 0 and no data.
                if (dataSnapshot!= null && dataSnapshot.getValue()!=null) {

                    Map dicoPost = MyLC_Utils.getMapFromSnapshot(dataSnapshot);

                    MyLC_Post postNetwork = new MyLC_Post();
                    postNetwork.setFromDictionary(dicoPost);

                    // The completion gets the object returned by savePost, not the freshly parsed
                    // network object.
                    MyLC_Post post = MyLiveChat.dataManager.postsManager.savePost(postNetwork);

                    if (completion != null) {
                        completion.onDone(post);
                    }

                } else {

                    if (completion != null) {
                        completion.onDoneWithError(null,new MyLC_Error(0));
                    }
                    Log.d("REUMALIVE", "MyLC_Posts_NetworkManager:checkPost " + postId + " with ERROR");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("REUMALIVE", "MyLC_Posts_NetworkManager:checkPost with ERROR: " + databaseError.getDetails());
                if (completion != null) {
                    completion.onDoneWithError(null,new MyLC_Error(databaseError.getCode(),databaseError.getMessage()));
                }
            }
        });
    }

    // initialize

    public void initializePosts() {

        // Starts one live listener on all posts so newly created ones are saved and announced.
        MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:initializePosts");

        // base

        DatabaseReference refBase = getPosts();

        // The handler is looked up on the plain posts path with the ADDED tag; if one is there,
        // the listener is already running and a second one would save and announce every post
        // twice.
        MyLC_NetworkData_Handler handler = getHandlerForPath(refBase.getPath().toString(), "MyLC_HANDLER_TYPE_ADDED");
        if (handler != null) {
            return;
        }

        // add / received event

        long maxPostCreationDateTs = MyLiveChat.dbManager.postsDBManager.getPostMaxTimestampCreation(MyLiveChat.dataManager.getUserLoggedId());

        // Only posts with a creation timestamp above the newest one stored for the logged-in user
        // are delivered; for example a stored maximum of 1000 gives startAt(1001), so the post at
        // 1000 is not fetched again.
        Query ref = refBase.orderByChild("details/timestamp_creation").startAt(maxPostCreationDateTs+1);

        ChildEventListener listener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:initializePosts:response");

                if (dataSnapshot!= null && dataSnapshot.getValue()!=null) {

                    Map dicoPost = MyLC_Utils.getMapFromSnapshot(dataSnapshot);

                    // The snapshot key is the post id, used only for the notification.
                    String postId = dataSnapshot.getKey();

                    // from network

                    MyLC_Post postNetwork = new MyLC_Post();
                    postNetwork.setFromDictionary(dicoPost);

                    MyLiveChat.dataManager.postsManager.savePost(postNetwork);

                    // notification

                    EventBus.getDefault().post(new NotificationPostAdded(postId));
                }
            }

            // Only additions are handled; changes, removals and moves of posts under this query
            // are ignored here and come through the per-post listeners set up by synchPost.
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
                // Cancellation is only logged; the handler stays in the list, so a later call to
                // this method returns early.
                Log.d("REUMALIVE", "MyLC_Posts_NetworkManager:initializePosts with ERROR: " + databaseError.getDetails());
            }
        };

        ref.addChildEventListener(listener);
        addHandler(listener, refBase, "MyLC_HANDLER_TYPE_ADDED");
    }

    //region synchronize

    // synchronize

    public void synchPost(String postId) {

        MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:synchPost");

        // Order is details, then main, then counters; each step returns early if its path already
        // has an UPDATE handler, so calling this again for the same post attaches nothing new.
        synchronized (synchObject) {

            synchPostDetails(postId);
            synchPostMain(postId);
            synchPostCounters(postId);
        }
    }

    private void synchPostDetails(String postId) {

        MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:synchPostDetails");

        // base

        DatabaseReference refBase = getPostDetailsPath(postId);

        // With a handler already on this details path, the running listener already covers the
        // post.
        MyLC_NetworkData_Handler handler = getHandlerForPath(refBase.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE");
        if (handler != null) {
            return;
        }

        // value changed

        ValueEventListener listener = new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:synchPostDetails:response");

                // If the details node is deleted or empty, nothing is saved and no notification is
                // posted, so the local copy keeps its last values.
                if (dataSnapshot!= null && dataSnapshot.getValue()!=null) {

                    Map dicoDetailsPost = MyLC_Utils.getMapFromSnapshot(dataSnapshot);

                    // from network

                    MyLC_Post_Details detailsNetwork = new MyLC_Post_Details();
                    detailsNetwork.setFromDictionary(dicoDetailsPost);

                    // Unlike savePostMain and savePostCounters, this call is given no post id.
                    MyLiveChat.dataManager.postsManager.savePostDetails(detailsNetwork);

                    // notification

                    EventBus.getDefault().post(new NotificationPostDetailsUpdated(postId));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("REUMALIVE", "MyLC_Posts_NetworkManager:synchPostDetails with ERROR: " + databaseError.getDetails());
            }

        };

        refBase.addValueEventListener(listener);
        addHandler(listener, refBase, "MyLC_HANDLER_TYPE_UPDATE");
    }

    private void synchPostMain(String postId) {

        MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:synchPostMain");

        // base

        DatabaseReference refBase = getPostMainPath(postId);

        MyLC_NetworkData_Handler handler = getHandlerForPath(refBase.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE");
        if (handler != null) {
            return;
        }

        // value changed

        ValueEventListener listener = new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:synchPostMain:response");

                if (dataSnapshot!= null && dataSnapshot.getValue()!=null) {

                    Map dicoMainPost = MyLC_Utils.getMapFromSnapshot(dataSnapshot);

                    // from network

                    MyLC_Post_Main mainNetwork = new MyLC_Post_Main();
                    mainNetwork.setFromDictionary(dicoMainPost);

                    // Main data is saved against the post id passed in, since the parsed main
                    // object is not given the id here.
                    MyLiveChat.dataManager.postsManager.savePostMain(mainNetwork,postId);

                    // notification

                    EventBus.getDefault().post(new NotificationPostMainUpdated(postId));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("REUMALIVE", "MyLC_Posts_NetworkManager:synchPostMain with ERROR: " + databaseError.getDetails());
            }
        };

        refBase.addValueEventListener(listener);
        addHandler(listener, refBase, "MyLC_HANDLER_TYPE_UPDATE");
    }

    private void synchPostCounters(final String postId) {

        MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:synchPostCounters");

        // base

        final DatabaseReference refBase = getPostCountersPath(postId);

        // A listener on the counters path under the UPDATE tag means both the first load and the
        // per-counter listener were set up already.
        MyLC_NetworkData_Handler handler = getHandlerForPath(refBase.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE");
        if (handler != null) {
            return;
        }

        // value changed 1

        refBase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:synchPostCounters:response");

                if (dataSnapshot!= null && dataSnapshot.getValue()!=null) {

                    Map dicoCountersPost = MyLC_Utils.getMapFromSnapshot(dataSnapshot);

                    // from network

                    MyLC_Post_Counters countersNetwork = new MyLC_Post_Counters();
                    countersNetwork.setFromDictionary(dicoCountersPost);

                    MyLiveChat.dataManager.postsManager.savePostCounters(countersNetwork,postId);

                    // notification

                    EventBus.getDefault().post(new NotificationPostCountersUpdated(postId));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("REUMALIVE", "MyLC_Posts_NetworkManager:synchPostCounters with ERROR: " + databaseError.getDetails());
            }
        });

        // value changed 2

        ChildEventListener listener = new ChildEventListener() {

            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // A counter key that appears for the first time is treated the same as a changed
                // one. Firebase also fires this once for each existing child when the listener is
                // attached, so every current counter is applied one more time on its own.
                onChildChanged(dataSnapshot, s);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:synchPostCounters:response2");

                synchronized (postCounterSynch) {

                    // get counter current

                    MyLC_Post post = MyLiveChat.dbManager.postsDBManager.getPostById(postId);

                    if (post != null && dataSnapshot!= null && dataSnapshot.getValue()!=null) {
                        MyLC_Post_Counters countersNetwork = post.counters;

                        // set counter

                        String counterKey = dataSnapshot.getKey();
                        // The cast works only for whole-number values, which Firebase returns as
                        // Long; a fractional or non-numeric value makes it throw
                        // ClassCastException.
                        Long counterValue = (Long) dataSnapshot.getValue();
                        // For example, a child "counter_streaming_seconds" with value 120 replaces
                        // only that counter on the stored counters, and all others keep their
                        // stored values.
                        countersNetwork.setSingleCounter(counterKey,counterValue);

                        MyLiveChat.dataManager.postsManager.savePostCounters(countersNetwork,postId);

                        // notification

                        EventBus.getDefault().post(new NotificationPostCountersUpdated(postId));
                    }
                }

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d("REUMALIVE", "MyLC_Posts_NetworkManager:synchPostCounters with ERROR: " + databaseError.getDetails());
            }
        };

        refBase.addChildEventListener(listener);
        // Only the child listener is recorded, so removing the handler for this path stops the
        // per-counter updates.
        addHandler(listener, refBase, "MyLC_HANDLER_TYPE_UPDATE");
    }

    // endregion

    // createPost

    public void createPost(final MyLC_Post post, final CompletionListenerWithDataAndError<MyLC_Post,MyLC_Error> completion) {

        MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:createPost");

        // An empty or null id gets a new pushed key, which is written back into the post so the
        // object handed to the completion carries the id it was stored under.
        String postId = post.details.postId;
        if (MyLC_Utils.isStringEmptyOrNull(postId)) {
            postId = createPostID();
            post.details.postId = postId;
        }

        // ref post

        DatabaseReference refPost = getPost(postId);

        // toUpload

        Map toUploadPost = post.getDictionary("DATA_FOR_SERVER_CREATION");

        // post

        MyLiveChat.networkManager.updateChildValuesOnRef(refPost, toUploadPost, new CompletionListenerWithDataAndError<DatabaseReference,MyLC_Error>() {
            // Called after updateChildValuesOnRef has written the creation fields under the post
            // node.
            @Override
            public void onDone(DatabaseReference dataProvided) {

                MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:createPost:response");

                // completion

                if (completion != null) {
                    // The completion gets the same local post object that was passed in, not
                    // anything read back from the server.
                    completion.onDone(post);
                }
            }

            @Override
            public void onDoneWithError(DatabaseReference dataProvided, MyLC_Error error) {

                // completion

                if (completion != null) {
                    // On failure no post is passed on, only the error from the write helper.
                    completion.onDoneWithError(null,error);
                }
            }
        });
    }

    /**
     * Runs two writes one after the other: the details fields are updated first, and only after
     * that succeeds is main written. If details fails, main is not touched; if main fails after
     * that, the new details stay on the server.
     */
    public void modifyPost(final MyLC_Post post, final CompletionListenerWithDataAndError<MyLC_Post,MyLC_Error> completion) {

        MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:modifyPost");

        // ref post

        String postId = post.details.postId;

        DatabaseReference refPostDetails = getPostDetailsPath(postId);
        final DatabaseReference refMain = getPostMainPath(postId);

        // toUpload

        Map toUploadDetails = post.details.getDictionary("DATA_FOR_SERVER_UPDATE");
        // Kept final because the main dictionary is used inside the details callback, after the
        // first write has finished.
        final Map toUploadMain = post.main.getDictionary("DATA_FOR_SERVER_UPDATE");

        // modifyPost

        MyLiveChat.networkManager.updateChildValuesOnRef(refPostDetails, toUploadDetails, new CompletionListenerWithDataAndError<DatabaseReference,MyLC_Error>() {
            @Override
            public void onDone(DatabaseReference dataProvided) {

                MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:modifyPost:response");

                // modifyPost main

                refMain.setValue(toUploadMain, new DatabaseReference.CompletionListener() {

                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {

                        // setValue replaces the whole main node with the dictionary, so any child
                        // of main that is not in the map is removed. A null error means the write
                        // succeeded.
                        if (databaseError == null) {

                            if (completion != null) {
                                completion.onDone(post);
                            }

                        } else {

                            if (completion != null) {
                                completion.onDoneWithError(null,new MyLC_Error( databaseError.getCode(),databaseError.getMessage()));
                            }
                        }
                    }
                });
            }

            @Override
            public void onDoneWithError(DatabaseReference dataProvided, MyLC_Error error) {

                // completion

                if (completion != null) {
                    // The main write is skipped here, and the error from the details write is
                    // passed on with no post.
                    completion.onDoneWithError(null,error);
                }

            }
        });

    }

    // addLiveStreamingSecondsOnPost

    public void addLiveStreamingSecondsOnPost(String postId, int seconds, CompletionListener completion) {

        // Adds the given seconds to the post's streaming-seconds counter through the shared
        // counter helper. While synchPostCounters has a listener on this post, the change comes
        // back through onChildChanged and is saved locally.
        MyLC_Utils.logCurrentMethod("MyLC_Posts_NetworkManager:addLiveStreamingSecondsOnPost");

        // ref post

        DatabaseReference ref = getPostCountersPath(postId).child("counter_streaming_seconds");

        // add

        MyLiveChat.networkManager.addValueToCounter(ref, seconds, completion);
    }
}
