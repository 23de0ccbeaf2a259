/*
 * Wraps the Firebase Realtime Database and Storage calls shared by the chat client's network
 * sub-managers, and adds streaming session and token requests to URLs held in the local constants
 * store. initialize builds the sub-managers and attaches two lasting listeners. One keeps the
 * cached online flag and posts connect or disconnect events on EventBus; the other posts each
 * change of the minimum allowed app version. The online flag gates uploads and child updates,
 * which fail at once with error code 0 when offline. Sub-managers keep listener records in lists
 * and use the helpers here to add them without duplicates and to detach them, while the streaming
 * calls fetch a server timestamp on a new thread, hash it with the request fields into a checksum,
 * then request and decode a session id or token.
 */
package com.meldazo.mylivechat.network;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.constants.MyLC_Constant;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.notifications.NotificationPublicVersionUpdated;
import com.meldazo.mylivechat.notifications.NotificationUserConnected;
import com.meldazo.mylivechat.notifications.NotificationUserDisconnected;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Holds one instance per sub-manager, built by initialize, plus the cached connection state.
 */
public class MyLC_NetworkManager {

    /**
     * These stay null until initialize runs, and removeAllHandlers() dereferences them, so it must
     * not be called before initialize.
     */
    public MyLC_Messages_NetworkManager messagesNetworkManager;
    public MyLC_Posts_NetworkManager postsNetworkManager;
    public MyLC_Conversations_NetworkManager conversationsNetworkManager;
    public MyLC_Users_NetworkManager usersNetworkManager;
    public MyLC_Invitations_NetworkManager invitationsNetworkManager;
    public MyLC_Constants_NetworkManager constantsNetworkManager;
    public MyLC_Sections_NetworkManager sectionsNetworkManager;
    public MyLC_Login_NetworkManager loginNetworkManager;


    /**
     * Lock object guarding the read of _isOnline in isConnected.
     */
    private Object synchOnlineCheck = new Object();
    /**
     * Written by the .info/connected listener on each change; false until the first callback
     * arrives, so calls made right after initialize see the client as offline.
     */
    boolean _isOnline = false;

    /**
     * Sets the same values as the field initializers; no listeners are attached until initialize
     * runs.
     */
    public MyLC_NetworkManager()
    {
        synchOnlineCheck = new Object();
        _isOnline = false;
    }

    /**
     * Returns the last state reported by the connection listener, not a live probe of the network.
     */
    public boolean isConnected() {
        synchronized (synchOnlineCheck)
        {
            return _isOnline;
        }
    }
    /**
     * Must run before any sub-manager field is used; a second call would build fresh sub-managers
     * and attach a second pair of listeners.
     */
    public void initialize()
    {
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:initialize");
        messagesNetworkManager = new MyLC_Messages_NetworkManager();
        postsNetworkManager = new MyLC_Posts_NetworkManager();
        conversationsNetworkManager = new MyLC_Conversations_NetworkManager();
        usersNetworkManager = new MyLC_Users_NetworkManager();
        invitationsNetworkManager = new MyLC_Invitations_NetworkManager();
        constantsNetworkManager = new MyLC_Constants_NetworkManager();
        sectionsNetworkManager = new MyLC_Sections_NetworkManager();
        loginNetworkManager = new MyLC_Login_NetworkManager();
        // Both listeners stay attached for the life of the object; no method in this class removes
        // them.
        setConnectionCheck();
        setVersionCheck();
    }

    public void setConnectionCheck() {
        // ".info/connected" is a special Firebase location whose boolean value tracks whether this
        // client holds a live connection to the database server; the listener fires once on attach
        // and again on each change.
        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
        connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each callback replaces the flag and posts exactly one EventBus event, so
                // subscribers see connect and disconnect in the order Firebase reports them.
                boolean connected = snapshot.getValue(Boolean.class);
                if (connected) {
                    _isOnline = true;
                    EventBus.getDefault().post(new NotificationUserConnected());
                } else {
                    _isOnline = false;
                    EventBus.getDefault().post(new NotificationUserDisconnected());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * One-shot read of the minimum allowed app version: a missing node yields onDoneWithError with
     * a null value and code 0, otherwise onDone gets the stored number.
     */
    public void getVersion(final CompletionListenerWithDataAndError<Long, MyLC_Error> completion)
    {
        FirebaseDatabase.getInstance().getReference().child("prod").child("public").child("APP_MIN_VERSION_ALLOWED").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot == null || snapshot.getValue() == null)
                {
                    if(completion != null)
                        completion.onDoneWithError(null, new MyLC_Error(0));
                    return;
                }
                MyLC_Utils.logCurrentMethod("MyLC_Constants_NetworkManager:getVersion:response");
                // Firebase returns whole numbers as Long, so a stored 42 arrives here as 42L.
                Long version = (Long)snapshot.getValue();
                if(completion != null)
                    completion.onDone(version);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
    /**
     * Unlike getVersion, this listener stays attached, so it posts once with the current value and
     * again on every server-side change; a missing node posts nothing.
     */
    public void setVersionCheck() {
        FirebaseDatabase.getInstance().getReference().child("prod").child("public").child("APP_MIN_VERSION_ALLOWED").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot == null || snapshot.getValue() == null) {
                    return;
                }
                MyLC_Utils.logCurrentMethod("MyLC_Constants_NetworkManager:getVersion:response");
                Long version = (Long)snapshot.getValue();
                // intValue narrows to int, so 42L is posted as 42.
                EventBus.getDefault().post(new NotificationPublicVersionUpdated(version.intValue()));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * Linear scan returning the first record whose absolutePath and handlerType both match, or
     * null if none does; absolutePath and handlerType must be non-null since equals is called on
     * them.
     */
    public MyLC_NetworkData_Handler getHandlerFromList(List<MyLC_NetworkData_Handler> handlersList, String absolutePath, String handlerType)
    {
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:getHandlerFromList");
        for(int i = 0; i < handlersList.size(); i ++)
        {
            MyLC_NetworkData_Handler ndh = handlersList.get(i);
            if(absolutePath.equals(ndh.absolutePath) && handlerType.equals(ndh.handlerType))
                return ndh;
        }
        return null;
    }
    /**
     * Keeps at most one record per path and type pair. When a record already exists it is returned
     * unchanged and the passed listener is not stored, so the returned record's handlerChild may
     * differ from the listener passed in.
     */
    public MyLC_NetworkData_Handler addHandlerToList(List<MyLC_NetworkData_Handler> handlersList, ChildEventListener handler, DatabaseReference refPath, String handlerType)
    {
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:addHandlerToList");
        // getPath gives the node's path from the database root, so two separately built references
        // to the same node produce the same key.
        String absolutePath = refPath.getPath().toString();
        MyLC_NetworkData_Handler ndh = getHandlerFromList(handlersList, absolutePath, handlerType);
        if(ndh == null)
        {
            ndh = new MyLC_NetworkData_Handler();
            ndh.handlerType = handlerType;
            ndh.absolutePath = absolutePath;
            ndh.refPath = refPath;
            ndh.handlerChild = handler;
            handlersList.add(ndh);
        }
        return ndh;
    }
    /**
     * Same deduplication as the ChildEventListener overload, but the listener goes into
     * handlerValue; a record created by one overload has only that one listener field set.
     */
    public MyLC_NetworkData_Handler addHandlerToList(List<MyLC_NetworkData_Handler> handlersList, ValueEventListener handler, DatabaseReference refPath, String handlerType)
    {
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:addHandlerToList");
        String absolutePath = refPath.getPath().toString();
        MyLC_NetworkData_Handler ndh = getHandlerFromList(handlersList, absolutePath, handlerType);
        if(ndh == null)
        {
            ndh = new MyLC_NetworkData_Handler();
            ndh.handlerType = handlerType;
            ndh.absolutePath = absolutePath;
            ndh.refPath = refPath;
            ndh.handlerValue = handler;
            handlersList.add(ndh);
        }
        return ndh;
    }

    /**
     * Drops the records for a path under the three handler type names used here, one removal per
     * type; a type with no record is skipped.
     */
    public void removeHandlerFromList(List<MyLC_NetworkData_Handler> handlersList, String absolutePath)
    {
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:removeHandlerFromList");
        removeHandlerFromList(handlersList, absolutePath, "MyLC_HANDLER_TYPE_ADDED");
        removeHandlerFromList(handlersList, absolutePath, "MyLC_HANDLER_TYPE_REMOVE");
        removeHandlerFromList(handlersList, absolutePath, "MyLC_HANDLER_TYPE_UPDATE");
    }
    /**
     * Detaches through each record's removeHandlers and only then empties the list, so nothing is
     * removed during the loop and the indexes stay valid.
     */
    public void removeAllHandlers(List<MyLC_NetworkData_Handler> handlersList)
    {
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:removeAllHandlers");
        for(int i = 0; i < handlersList.size(); i ++)
        {
            MyLC_NetworkData_Handler ndh = handlersList.get(i);
            ndh.removeHandlers();
        }
        handlersList.clear();
    }
    /**
     * Clears the listener lists kept by the sub-managers; the connection and version listeners
     * attached in initialize are not touched.
     */
    public void removeAllHandlers()
    {
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:removeAllHandlers");
        // The messages manager is asked twice, once with true and once with false, so both values
        // of its flag are covered.
        messagesNetworkManager.removeAllHandlers(true);
        messagesNetworkManager.removeAllHandlers(false);

        postsNetworkManager.removeAllHandlers();
        conversationsNetworkManager.removeAllHandlers();
        usersNetworkManager.removeAllHandlers();
        invitationsNetworkManager.removeAllHandlers();
        constantsNetworkManager.removeAllHandlers();
        sectionsNetworkManager.removeAllHandlers();

    }
    /**
     * Removes at most one record, the first matching path and type, taking it out of the list
     * before detaching its listeners.
     */
    public void removeHandlerFromList(List<MyLC_NetworkData_Handler> handlersList, String absolutePath, String handlerType)
    {
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:removeHandlerFromList");
        MyLC_NetworkData_Handler ndh = getHandlerFromList(handlersList, absolutePath, handlerType);
        if(ndh != null)
        {
            handlersList.remove(ndh);
            ndh.removeHandlers();
        }
    }

    /**
     * Missing or null counts as 0, so the first call creates the node: missing with addValue -1
     * gives -1, and 5 with addValue 2 gives 7. A non-null completion hears whether the update
     * was stored.
     */
    public void addValueToCounter(DatabaseReference ref, final int addValue, final CompletionListener completion)
    {
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:addValueToCounter");
        // Firebase may run doTransaction more than once, first against a locally cached value and
        // again whenever the server copy differs, so the increment is computed from whatever value
        // each pass sees rather than read beforehand.
        ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // A node that is absent or not yet cached locally arrives as null and is treated
                // as 0.
                Integer value = mutableData.getValue(Integer.class);
                if (value == null) {
                    value = 0;
                }
                mutableData.setValue(value + addValue);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b,
                                   @Nullable DataSnapshot dataSnapshot) {
                if (completion != null) {
                    // Only the presence of a database error chooses between onDone and
                    // onDoneWithError with the error message; the committed flag is not consulted.
                    if (databaseError == null) completion.onDone();
                    else completion.onDoneWithError(databaseError.getMessage());
                }
            }
        });
    }

    /**
     * Uploads a local file to Storage under "prod/" plus storagePath and hands back its download
     * URL as a string. When offline, or when the upload or the URL lookup fails, onDoneWithError
     * gets a null value and code 0.
     */
    public void uploadFileAndGetUrl(String localFilePath, String storagePath, final CompletionListenerWithDataAndError<String, MyLC_Error> completion)
    {
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:uploadFileAndGetUrl");
        // Simple net check.
        if(!isConnected())
        {
            if(completion != null)
                completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        }

        // Get the storage reference
        FirebaseStorage storage = FirebaseStorage.getInstance();
        // For storagePath "avatars/u9.jpg" the object lands at "prod/avatars/u9.jpg"; the same
        // reference is reused below to ask for the download URL.
        final StorageReference storageRef = storage.getReference().child("prod/" + storagePath);

        final File file= new File(localFilePath);

        // The upload starts here; the calls that follow only attach stages to its result.
        UploadTask uploadTask = storageRef.putFile(Uri.fromFile(file));

        // Register observers to listen for when the upload is done or if it fails
        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>()
        {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot)
            {
            }
        }).continueWithTask(new Continuation<UploadTask.TaskSnapshot,Task<Uri>>()
        {
            @Override
            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception
            {
                if (!task.isSuccessful()) {
                    // Rethrowing makes the chained task fail with the upload's own exception, so
                    // the failure listener below fires and getDownloadUrl is never called.
                    throw task.getException();
                }
                // Continue with the task to get the download URL
                return storageRef.getDownloadUrl();
            }
        }).addOnSuccessListener(new OnSuccessListener<Uri>()
        {
            @Override
            public void onSuccess(@NonNull Uri downloadURL)
            {
                downloadURL.getPath();
                // toString gives the full URL, which is what completion receives.
                String url = downloadURL.toString();
                if(completion != null)
                    completion.onDone(url);
            }
        }).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(@NonNull Exception e)
            {
                if(completion != null)
                    completion.onDoneWithError(null, new MyLC_Error(0));
            }
        });
    }
    /**
     * Applies a multi-path update under ref in one call. In every outcome the completion gets the
     * original ref back: on success with onDone, on a database error with that error's code and
     * details, and when offline with code 0.
     */
    public void updateChildValuesOnRef(final DatabaseReference ref, Map<String,Object> mapValues, final CompletionListenerWithDataAndError<DatabaseReference, MyLC_Error> completion)
    {
        // Simple net check.
        if(!isConnected())
        {
            if(completion != null)
                completion.onDoneWithError(ref, new MyLC_Error(0));
            return;
        }
        // updateChildren writes only the keys given and leaves sibling children of ref as they
        // are; a key containing slashes addresses a deeper node.
        ref.updateChildren(mapValues, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference reference) {
                if(completion == null)
                    return;
                if(error == null) {
                    completion.onDone(ref);
                }
                else {
                    completion.onDoneWithError(ref, new MyLC_Error(error.getCode(), error.getDetails()));
                }
            }
        });

    }

    ///////////////////////////
    // STREAMING METHODS
    ///////////////////////////
    public void streaming_getTimestampOnServer(final CompletionListenerWithDataAndError<Long, MyLC_Error> completion)
    {
        // Runs the blocking HTTP fetch off the calling thread, and completion is invoked on this
        // new thread, so callers touching the UI must switch threads themselves.
        Thread thread = new Thread()
        {
            @Override
            public void run() {
                streaming_getTimestampOnServerInternal(completion);
            }
        };
        thread.start();
    }

    private void streaming_getTimestampOnServerInternal(CompletionListenerWithDataAndError<Long, MyLC_Error> completion)    {
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:streaming_getTimestampOnServer");
        // The endpoint URL comes from the locally stored constants, so a missing
        // STREAMING_GET_TIMESTAMP_URL entry fails with code 0 before any request is made.
        MyLC_Constant ctd = MyLiveChat.dbManager.constantsDBManager.getConstantsById("STREAMING_GET_TIMESTAMP_URL");
        if(ctd == null)
        {
            if(completion != null)
                completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        }
        String url = ctd.details.value;
        Map<String, Object> result = null;
        try {
            // Either an I/O or a JSON failure leaves result null, which is reported below as code
            // 0.
            result = MyLC_Utils.jsonToMap(MyLC_Utils.getJSONObjectFromURL(url));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result == null)
        {
            if(completion != null)
                completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        }
        Long timestamp = MyLC_Utils.getMapNumber(result,  "timestamp");

        if(completion != null)
            completion.onDone(timestamp);

        Log.d("REUMALIVE", "streaming_getTimestampOnServer : The response is - " + result.toString());
    }

    /**
     * Returns a decoded session id for a conversation. The steps are: pick the endpoint constant
     * by conversation type, fetch the server timestamp, build a checksum from the ids and that
     * timestamp, call the endpoint, then decode the sessionId field with the same checksum.
     * conversationType must be non-null.
     */
    public void streaming_getSessionForConversation(final String conversationId, final String conversationType, final String userId, final CompletionListenerWithDataAndError<String, MyLC_Error> completion)   {
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:streaming_getSessionForConversation");
        MyLC_Constant ctd = null;
        // Only the exact string "1_V_1" selects the one-to-one endpoint; any other type uses the
        // group endpoint.
        if(conversationType.equals("1_V_1"))
            ctd = MyLiveChat.dbManager.constantsDBManager.getConstantsById("STREAMING_CREATE_SESSION_1V1_URL");
        else
            ctd = MyLiveChat.dbManager.constantsDBManager.getConstantsById("CREATE_SESSION_GROUP_URL");

        if(ctd == null)
        {
            if(completion != null)
                completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        }
        final MyLC_Constant finalCt = ctd;
        final String finalConversationId = conversationId;
        final String finalUserId = userId;
        final String paramConversationId = "conversationId="+conversationId;
        final String paramUserId = "userId="+userId;
        // Get timestamp on server
        streaming_getTimestampOnServer(new CompletionListenerWithDataAndError<Long, MyLC_Error>() {
            @Override
            public void onDone(final Long timestamp) {
                // The checksum is built from the server's timestamp, not the device clock, and
                // that same value goes into the query, so the hashed timestamp and the sent one
                // always match.
                final String checksum = streaming_checkSum_createSession(finalConversationId, finalUserId, timestamp);
                final String paramTimestamp = "timestamp="+timestamp;
                // Example query: "conversationId=c1&userId=u9&timestamp=1234&checksum=<hex>",
                // appended to the constant's URL after "?".
                final String parameters = paramConversationId+"&"+paramUserId+"&"+paramTimestamp+"&checksum="+checksum;
                // Create the actual url to request
                String url = finalCt.details.value+"?" + parameters;
                // Ask the service to create the session.
                Map<String, Object> result = null;
                try {
                    // This callback runs on the timestamp thread, so this blocking fetch also
                    // stays off the caller's thread.
                    result = MyLC_Utils.jsonToMap(MyLC_Utils.getJSONObjectFromURL(url));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result == null)
                {
                    if(completion != null)
                        completion.onDoneWithError(null, new MyLC_Error(0));
                    return;
                }
                String sessionId = MyLC_Utils.getMapString(result,  "sessionId");
                // Decoded with the checksum built for this request; if the output password
                // constant is missing, the raw field is passed on.
                sessionId = decryptSessionIdReceived(sessionId, checksum);
                if(completion != null)
                    completion.onDone(sessionId);

                Log.d("REUMALIVE", "streaming_getSessionForConversation : response received");
            }

            @Override
            public void onDoneWithError(Long param, MyLC_Error myLC_error) {
                if(completion != null)
                    completion.onDoneWithError(null, myLC_error);
            }
        });
    }
    // <conversationId>_<timestamp>_<password>_<userId>
    private String streaming_checkSum_createSession(String conversationId, String userId, long timestamp)  {
        // With conversationId "c1", timestamp 1234, password "pw" and userId "u9", the hashed
        // input is "c1_1234_pw_u9".
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:streaming_checkSum_createSession");
        MyLC_Constant ctd = MyLiveChat.dbManager.constantsDBManager.getConstantsById("CREATE_SESSION_PWD_INPUT");
        // A missing constant hashes with an empty password segment, giving for example
        // "c1_1234__u9".
        String password = ctd != null ? ctd.details.value : "";
        String str = conversationId + "_" + timestamp + "_" + password + "_" + userId;
        String checkSumString = null;
        try {
            // Returns null when SHA-256 is unavailable.
            checkSumString = MyLC_Utils.sha256HashFor(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return checkSumString;
    }
    /**
     * Decodes a received session id with the CREATE_SESSION_PWD_OUTPUT password and the request's
     * checksum; without that constant the value is returned unchanged.
     */
    private String decryptSessionIdReceived(final String aToken, String checksum) {
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:decryptSessionIdReceived");
        MyLC_Constant ctd = MyLiveChat.dbManager.constantsDBManager.getConstantsById("CREATE_SESSION_PWD_OUTPUT");
        if(ctd == null) {
            return aToken;
        }
        String password = ctd.details.value;
        return MyLC_Utils.AES256Decrypt(aToken, password, checksum);
    }
    ///////////////////////////
    // Streaming Create Token
    ///////////////////////////
    public void streaming_getTokenForSession(String sessionId, String userId, final CompletionListenerWithDataAndError<String, MyLC_Error> completion)
    {
        // Follows the same steps as streaming_getSessionForConversation, but keyed on a session
        // id: server timestamp, checksum, request to CREATE_TOKEN_URL, then decoding of the
        // "token" field.
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:streaming_getTokenForSession");
        MyLC_Constant ctd = MyLiveChat.dbManager.constantsDBManager.getConstantsById("CREATE_TOKEN_URL");
        if(ctd == null) {
            if(completion != null)
                completion.onDoneWithError(null, new MyLC_Error(0));
            return;
        }
        final String finalSessionId = sessionId;
        final String finalUserId = userId;
        final MyLC_Constant finalCt = ctd;

        final String paramSessionId = "sessionId="+sessionId;
        final String paramUserId = "userId="+userId;
        // Get timestamp on server
        streaming_getTimestampOnServer(new CompletionListenerWithDataAndError<Long, MyLC_Error>() {
            @Override
            public void onDone(Long param) {
                // param is the server timestamp, used both in the checksum and in the query.
                final String checksum = streaming_checkSum_createToken(finalSessionId, finalUserId, param);
                final String paramTimestamp = "timestamp="+param;
                final String parameters = paramSessionId+"&"+paramUserId+"&"+paramTimestamp+"&checksum="+checksum;
                // Create the actual url to request
                String url = finalCt.details.value+"?" + parameters;
                // Ask the service to create the token.
                Map<String, Object> result = null;
                try {
                    result = MyLC_Utils.jsonToMap(MyLC_Utils.getJSONObjectFromURL(url));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result == null)
                {
                    if(completion != null)
                        completion.onDoneWithError(null, new MyLC_Error(0));
                    return;
                }
                String token = MyLC_Utils.getMapString(result,  "token");
                token = decryptTokenReceived(token, checksum);
                if(completion != null)
                    completion.onDone(token);

                Log.d("REUMALIVE", "streaming_getTokenForConversation : response received");
            }
            @Override
            public void onDoneWithError(Long param, MyLC_Error myLC_error) {
                if(completion != null)
                    completion.onDoneWithError(null, myLC_error);
            }
        });
    }
    // <sessionId>_<timestamp>_<password>_<userId>
    private String streaming_checkSum_createToken(String sessionId, String userId, long timestamp)  {
        // For sessionId "s1", timestamp 1234, password "pw" and userId "u9", the hashed input is
        // "s1_1234_pw_u9"; a missing constant leaves the password segment empty.
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:streaming_checkSum_createToken");
        MyLC_Constant ctd = MyLiveChat.dbManager.constantsDBManager.getConstantsById("CREATE_TOKEN_PWD_INPUT");
        String password = ctd != null ? ctd.details.value : "";
        String str = sessionId + "_" + timestamp + "_" + password + "_" + userId;
        String checkSumString = null;
        try {
            checkSumString = MyLC_Utils.sha256HashFor(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return checkSumString;
    }
    /**
     * Mirrors decryptSessionIdReceived with the CREATE_TOKEN_PWD_OUTPUT password; without that
     * constant the token is returned undecoded.
     */
    private String decryptTokenReceived(final String aToken, String checksum) {
        MyLC_Utils.logCurrentMethod("MyLC_NetworkManager:decryptTokenReceived");
        MyLC_Constant ctd = MyLiveChat.dbManager.constantsDBManager.getConstantsById("CREATE_TOKEN_PWD_OUTPUT");
        if(ctd == null){
            return aToken;
        }
        String password = ctd.details.value;
        return MyLC_Utils.AES256Decrypt(aToken, password, checksum);
    }
}
