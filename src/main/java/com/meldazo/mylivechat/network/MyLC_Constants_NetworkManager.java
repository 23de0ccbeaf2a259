package com.meldazo.mylivechat.network;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldazo.mylivechat.constants.MyLC_Constants;
import com.meldazo.mylivechat.notifications.NotificationConstantsUpdated;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps one Firebase child listener on "prod/constants", recorded in handlers so that a repeated
 * sync call finds it and attaches nothing new. Each child is {details:{constantId, value, ...}}.
 */
public class MyLC_Constants_NetworkManager {

    private List<MyLC_NetworkData_Handler> handlers = new ArrayList<>();
    /**
     * Lock for the check-then-attach sequence in synchConstants.
     */
    private Object synchObject = new Object();

    private MyLC_NetworkData_Handler getHandlerForPath(String path, String type) {
        return MyLiveChat.networkManager.getHandlerFromList(handlers, path, type);
    }

    private MyLC_NetworkData_Handler addHandler(ChildEventListener listener, DatabaseReference reference, String type) {
        return MyLiveChat.networkManager.addHandlerToList(handlers, listener, reference, type);
    }

    public void removeAllHandlers() {
        MyLiveChat.networkManager.removeAllHandlers(handlers);
    }

    private DatabaseReference getConstants() {
        return FirebaseDatabase.getInstance().getReference().child(MyLC_Constants.MyLC_SERVER_ROOT).child(MyLC_Constants.MyLC_SERVER_ROOT_CONSTANTS);
    }

    /**
     * Attaches a persistent child listener on the constants. Every added or changed constant is
     * stored locally, then NotificationConstantsUpdated is posted.
     */
    public void synchConstants() {
        MyLC_Utils.logCurrentMethod("MyLC_Constants_NetworkManager:synchConstants");

        synchronized (synchObject) {
            DatabaseReference constantsRef = getConstants();

            // Only one update listener is allowed on the constants path. A second call does nothing.
            if (getHandlerForPath(constantsRef.getPath().toString(), "MyLC_HANDLER_TYPE_UPDATE") != null) {
                return;
            }

            ChildEventListener constantsListener = new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                    saveConstant(dataSnapshot);
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                    saveConstant(dataSnapshot);
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.d("REUMALIVE", "MyLC_Constants_NetworkManager:synchConstants with ERROR: " + databaseError.getDetails());
                }
            };

            constantsRef.addChildEventListener(constantsListener);
            addHandler(constantsListener, constantsRef, "MyLC_HANDLER_TYPE_UPDATE");
        }
    }

    private void saveConstant(DataSnapshot dataSnapshot) {
        MyLC_Utils.logCurrentMethod("MyLC_Constants_NetworkManager:synchConstants:response");
        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
            Map<String, Object> dict = MyLC_Utils.getMapFromSnapshot(dataSnapshot);
            MyLiveChat.dbManager.constantsDBManager.insertUpdateConstant(dataSnapshot.getKey(), dict);
            // The event is posted after saving, so subscribers read the new value.
            EventBus.getDefault().post(new NotificationConstantsUpdated());
        }
    }
}
