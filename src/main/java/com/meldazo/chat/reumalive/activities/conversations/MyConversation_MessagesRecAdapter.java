/*
 * Supplies a RecyclerView with one row per chat message, choosing among nine row layouts by
 * message kind and by whether the logged-in user sent it. getItemViewType maps each message to a
 * view-type constant. onCreateViewHolder inflates the matching layout and wraps it in the matching
 * row holder, and onBindViewHolder hands the message at that position to that holder as a
 * MyTableRow_Message. The adapter keeps the list passed to its constructor and changes it in
 * place. setItems leaves notifying to the caller, while updateList computes and dispatches the
 * changes itself.
 */
package com.meldazo.chat.reumalive.activities.conversations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_Message;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_MessageDoc_In;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_MessageDoc_Out;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_MessageImage_In;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_MessageImage_Out;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_MessageText_In;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_MessageText_Out;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_MessageVideo_In;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_MessageVideo_Out;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_Message_System;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.system.MyLiveChat;

import java.util.List;

public class MyConversation_MessagesRecAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder. Incoming rows
     * use the 100s and outgoing rows the 200s, with media kinds stepping by 10 within each range,
     * and 99 marks system rows and also serves as the fallback.
     */
    public static final int CELL_SYSTEM       = 99;

    public static final int CELL_TEXT_IN      = 100;
    public static final int CELL_MEDIA_IMAGE_IN = 110;
    public static final int CELL_MEDIA_VIDEO_IN = 120;
    public static final int CELL_MEDIA_DOC_IN   = 130;

    public static final int CELL_TEXT_OUT      = 200;
    public static final int CELL_MEDIA_IMAGE_OUT = 210;
    public static final int CELL_MEDIA_VIDEO_OUT = 220;
    public static final int CELL_MEDIA_DOC_OUT   = 230;



    /**
     * Backing list for every position. The constructor stores the caller's list, and setItems and
     * updateList clear and refill it rather than replacing the reference, so the caller's list
     * changes with it.
     */
    private List<MyLC_Message> myData;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Handed on to every row holder created in onCreateViewHolder.
     */
    private MyConversationActivity conversationActivity;

    public MyConversation_MessagesRecAdapter(Context context, List<MyLC_Message> data, MyConversationActivity conversationActivity) {
        this.mContext 				   = context;
        this.myData					   = data;
        this.conversationActivity	   = conversationActivity;

        // Fetched once from the context and reused for every row inflation.
        mInflater 					   = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each view type has its own layout and holder class, and every holder receives the
        // context and the conversation activity. Rows are inflated with attachToRoot false because
        // RecyclerView attaches them itself.
        if (viewType == CELL_SYSTEM) {
            View v = mInflater.inflate(R.layout.my_row_message_system, parent, false);
            return new MyTableRow_Message_System(v, mContext, conversationActivity);
        }

        if (viewType == CELL_TEXT_IN) {
            View v = mInflater.inflate(R.layout.my_row_message_in, parent, false);
            return new MyTableRow_MessageText_In(v, mContext, conversationActivity);
        }
        if (viewType == CELL_MEDIA_IMAGE_IN) {
            View v = mInflater.inflate(R.layout.my_row_message_image_in, parent, false);
            return new MyTableRow_MessageImage_In(v, mContext, conversationActivity);
        }
        if (viewType == CELL_MEDIA_VIDEO_IN) {
            View v = mInflater.inflate(R.layout.my_row_message_video_in, parent, false);
            return new MyTableRow_MessageVideo_In(v, mContext, conversationActivity);
        }
        if (viewType == CELL_MEDIA_DOC_IN) {
            View v = mInflater.inflate(R.layout.my_row_message_doc_in, parent, false);
            return new MyTableRow_MessageDoc_In(v, mContext, conversationActivity);
        }

        if (viewType == CELL_TEXT_OUT) {
            View v = mInflater.inflate(R.layout.my_row_message_out, parent, false);
            return new MyTableRow_MessageText_Out(v, mContext, conversationActivity);
        }
        if (viewType == CELL_MEDIA_IMAGE_OUT) {
            View v = mInflater.inflate(R.layout.my_row_message_image_out, parent, false);
            return new MyTableRow_MessageImage_Out(v, mContext, conversationActivity);
        }
        if (viewType == CELL_MEDIA_VIDEO_OUT) {
            View v = mInflater.inflate(R.layout.my_row_message_video_out, parent, false);
            return new MyTableRow_MessageVideo_Out(v, mContext, conversationActivity);
        }
        if (viewType == CELL_MEDIA_DOC_OUT) {
            View v = mInflater.inflate(R.layout.my_row_message_doc_out, parent, false);
            return new MyTableRow_MessageDoc_Out(v, mContext, conversationActivity);
        }


        // Reached only for a viewType that none of the nine branches above matches.
        return null;
    }

    //here according to the position and type we render the cell
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyTableRow_Message) holder).setMessage(myData.get(position));
    }

    //here we calculate the cell type to use based on the message type and who send the message (IN, OUT, SYSTEM)
    @Override
    public int getItemViewType(int position) {
        // Classification runs in up to three steps: message_type first, then for TEXT and MEDIA
        // whether senderId equals the logged-in user's id (OUT) or not (IN), then for MEDIA the
        // file_type. For example, a MEDIA message with file_type "PPT" from another user gives
        // CELL_MEDIA_DOC_IN (130). All comparisons are case-sensitive equals calls on these
        // fields.
        MyLC_Message _message =  myData.get(position);

        if (_message.details.message_type.equals("SYSTEM")) {
            return CELL_SYSTEM;
        }

        if (_message.details.message_type.equals("TEXT")) {

            // The sender is compared with the logged-in id on every call, so this decides which
            // side a message is drawn on each time a row is bound.
            if (_message.details.senderId.equals(MyLiveChat.dataManager.getUserLoggedId())) {
                return CELL_TEXT_OUT;
            } else {
                return CELL_TEXT_IN;
            }

        }


        if (_message.details.message_type.equals("MEDIA")) {

            if (_message.details.senderId.equals(MyLiveChat.dataManager.getUserLoggedId())) {

                if (_message.media.file_type.equals("IMAGE"))
                    return CELL_MEDIA_IMAGE_OUT;

                if (_message.media.file_type.equals("VIDEO"))
                    return CELL_MEDIA_VIDEO_OUT;

                // PDF, PPT, XLS and OTHER all share the document row.
                if (_message.media.file_type.equals("PDF") ||
                        _message.media.file_type.equals("PPT") ||
                        _message.media.file_type.equals("XLS") ||
                        _message.media.file_type.equals("OTHER") )
                    return CELL_MEDIA_DOC_OUT;

            } else {

                if (_message.media.file_type.equals("IMAGE"))
                    return CELL_MEDIA_IMAGE_IN;

                if (_message.media.file_type.equals("VIDEO"))
                    return CELL_MEDIA_VIDEO_IN;

                if (_message.media.file_type.equals("PDF") ||
                        _message.media.file_type.equals("PPT") ||
                        _message.media.file_type.equals("XLS") ||
                        _message.media.file_type.equals("OTHER") )
                    return CELL_MEDIA_DOC_IN;


            }


        }


        // Fallback for any message_type other than SYSTEM, TEXT or MEDIA, and for a MEDIA message
        // whose file_type is none of the six listed. Such messages are drawn with the system row.
        return CELL_SYSTEM;
    }

    @Override
    public int getItemCount() {
        // Follows the backing list directly, so the count changes as soon as setItems or
        // updateList refills it.
        return myData.size();
    }


    //used to set the list of messages, before refresh / update
    public void setItems(List<MyLC_Message> data) {
        // Refills the list without notifying RecyclerView. The caller must call a notify method
        // afterwards, or the rows on screen and getItemCount disagree.
        myData.clear();
        myData.addAll(data);
    }


    /**
     * Unlike setItems, this notifies RecyclerView itself with the individual insert, remove, move
     * and change events that DiffUtil computes, instead of a full reload.
     */
    public void updateList(List<MyLC_Message> data) {

        // The diff is computed first, new list then old as the callback takes them. The callback
        // gets myData itself, and myData is cleared and refilled on the next lines.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MyConversation_MessagesCallback(data, myData));

        myData.clear();
        myData.addAll(data);
        // Dispatched only after the list holds the new data, so any row rebound by these events
        // already reads the new items.
        diffResult.dispatchUpdatesTo(this);
    }

}
