/*
 * Supplies an adapter-backed list with one row per message, choosing the row class from the sender
 * and the message type. getView compares the message's sender with the logged-in user to pick In
 * or Out rows, builds a fresh row object for TEXT, SYSTEM or MEDIA image messages, and returns
 * that row's view tagged with the row. The adapter keeps its own copy of the messages, which
 * setItems replaces wholesale.
 */
package com.meldazo.chat.reumalive.activities.conversations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_Message;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_MessageImage_In;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_MessageImage_Out;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_MessageText_In;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_MessageText_Out;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_Message_System;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.system.MyLiveChat;

import java.util.ArrayList;
import java.util.List;

public class MyConversation_MessagesAdapter extends BaseAdapter {

    public static final String TAG = "MyConversation_MessagesAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MyLC_Message> mDataSource;
    private MyConversationActivity conversationActivity;

    public MyConversation_MessagesAdapter(Context context, List<MyLC_Message> data, MyConversationActivity conversationActivity) {
        mContext = context;
        // Copies the given messages into a new list, so later changes to the caller's list do not
        // reach the adapter until setItems is called.
        mDataSource = new ArrayList<>();
        mDataSource.addAll(data);
        this.conversationActivity = conversationActivity;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Item Set.
     *
     * @param items the items
     */
    public void setItems(List<MyLC_Message> items){
        mDataSource.clear();
        mDataSource.addAll(items);
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id refers to whatever message currently sits at that index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyLC_Message msg = (MyLC_Message) getItem(position);

        MyTableRow_Message message = null;

        // Messages sent by the logged-in user get Out rows and all others get In rows; SYSTEM
        // messages use the same row class on both sides.
        if (msg.details.senderId.equals(MyLiveChat.dataManager.getUserLoggedId())) {
            // senderId is logged user -> Message OUT

            if (msg.details.message_type.equals("TEXT")){
                message = getMessageTextOut(mContext, msg);
            }else if (msg.details.message_type.equals("SYSTEM")){
                message = getMessageSystem(mContext, msg);
            } else{
                if (msg.details.message_type.equals("MEDIA")) {
                    // Only IMAGE media gets a row, and the media's file_type is read only for
                    // MEDIA messages.
                    if (msg.media.file_type.equals("IMAGE")) {
                        message = getMessageImageOut(mContext, msg);
                    }
                }
            }
        } else {
            // senderId is not logged user -> Message IN
            if (msg.details.message_type.equals("TEXT")){
                message = getMessageTextIn(mContext, msg);
            }else if (msg.details.message_type.equals("SYSTEM")){
                message = getMessageSystem(mContext, msg);
            } else {
                if (msg.details.message_type.equals("MEDIA")) {
                    if (msg.media.file_type.equals("IMAGE")) {
                        message = getMessageImageIn(mContext, msg);
                    }
                }
            }
        }

        // A new row is built on every call and convertView is not reused; when no branch matches,
        // such as MEDIA whose file_type is not IMAGE or an unknown message_type, message stays
        // null and the given convertView is returned as it came in.
        if (message != null) {
            convertView = message.getView();
            // The row object is stored as the view's tag so it can be recovered from the view.
            convertView.setTag(message);
        }

        return convertView;
    }

    /**
     * Each builder passes a null view to the row constructor and then sets the message, and
     * getView takes the displayed view from the row afterwards.
     */
    private MyTableRow_Message_System getMessageSystem(Context context, MyLC_Message msg){
        MyTableRow_Message_System rowInfo = new MyTableRow_Message_System(null, context,
                conversationActivity);
        rowInfo.setMessage(msg);

        return rowInfo;
    }

    private MyTableRow_MessageText_In getMessageTextIn(Context context, MyLC_Message msg){
        MyTableRow_MessageText_In rowInfo = new MyTableRow_MessageText_In(null, context,
                conversationActivity);
        rowInfo.setMessage(msg);

        return rowInfo;
    }

    private MyTableRow_MessageText_Out getMessageTextOut(Context context, MyLC_Message msg){
        MyTableRow_MessageText_Out rowInfo = new MyTableRow_MessageText_Out(null, context,
                conversationActivity);
        rowInfo.setMessage(msg);

        return rowInfo;
    }

    private MyTableRow_MessageImage_In getMessageImageIn(Context context, MyLC_Message msg){
        MyTableRow_MessageImage_In rowInfo = new MyTableRow_MessageImage_In(null, context,
                conversationActivity);
        rowInfo.setMessage(msg);

        return rowInfo;
    }

    private MyTableRow_MessageImage_Out getMessageImageOut(Context context, MyLC_Message msg){
        MyTableRow_MessageImage_Out rowInfo = new MyTableRow_MessageImage_Out(null, context,
                conversationActivity);
        rowInfo.setMessage(msg);

        return rowInfo;
    }
}
