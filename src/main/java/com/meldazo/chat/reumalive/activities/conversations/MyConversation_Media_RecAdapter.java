/*
 * Feeds a RecyclerView with one media row per message, binding each position's message into a
 * MyTableRow_Conversation_Media holder that also holds the owning media activity. The list passed
 * to the constructor is kept by reference, so setItems and updateList replace its contents in
 * place. updateList also diffs the old and new contents and dispatches the changes, while setItems
 * notifies nothing.
 */
package com.meldazo.chat.reumalive.activities.conversations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_Conversation_Media;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;

import java.util.List;

public class MyConversation_Media_RecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MyLC_Message> myData;
    private MyConversationMediaActivity conversationActivity;

    public MyConversation_Media_RecAdapter(Context context, List<MyLC_Message> data,
                                           MyConversationMediaActivity conversationActivity) {
        mContext = context;
        myData = data;
        this.conversationActivity = conversationActivity;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type 0 is returned.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the RecyclerView without attaching, so layout_ attributes on the row's root apply.
        View convertView = mInflater.inflate(R.layout.my_row_conversation_media, parent, false);

        return new MyTableRow_Conversation_Media(convertView, mContext, conversationActivity);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyLC_Message msg = myData.get(position);

        MyTableRow_Conversation_Media myHolder = (MyTableRow_Conversation_Media) holder;
        myHolder.setMessage(msg);
    }

    @Override
    public int getItemCount() {
        return myData.size();
    }

    /**
     * Item Set.
     *
     * @param items the items
     */
    public void setItems(List<MyLC_Message> items){
        myData.clear();
        myData.addAll(items);
    }

    public void updateList(List<MyLC_Message> newList) {
        // The callback takes the new list first, then the old one
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MyConversation_MessagesCallback(newList, myData));
        myData.clear();
        myData.addAll(newList);
        diffResult.dispatchUpdatesTo(this);
    }
}
