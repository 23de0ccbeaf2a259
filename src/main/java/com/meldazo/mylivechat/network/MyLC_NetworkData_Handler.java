/*
 * Records one registered database listener with its path, handler type and child or value
 * listener, so removeHandlers can detach whichever listener is set from refPath.
 */
package com.meldazo.mylivechat.network;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class MyLC_NetworkData_Handler {

    public String absolutePath;
    public DatabaseReference refPath;
    public String handlerType;

    public ChildEventListener handlerChild = null;
    public ValueEventListener handlerValue = null;

    public void removeHandlers() {
        if(handlerChild != null) {
            refPath.removeEventListener(handlerChild);
        }
        if(handlerValue != null) {
            refPath.removeEventListener(handlerValue);
        }
    }
}
