/*
 * RecyclerView adapter that shows a list of conversations, with every item using one row layout.
 * Each row's view holder is a MyTableRow_Conversation, which is handed the conversation at its
 * position. The adapter holds the list it was given. setItems replaces that list's contents in
 * place, so the caller's list changes with it.
 */
package com.meldazo.chat.reumalive.activities.conversations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_Conversation;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;

import java.util.List;

public class MyConversationListRecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MyLC_Conversation> myData;
    private LayoutInflater mInflater;
    private Context mContext;

    public MyConversationListRecAdapter(Context context, List<MyLC_Conversation> data) {
        this.mContext=context;
        this.myData = data;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares view type 0, so any recycled holder can be reused for any position.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The row is inflated against the RecyclerView without attaching, so the root's layout
        // params are resolved against it.
        View view = mInflater.inflate(R.layout.my_row_conversation, parent, false);
        RecyclerView.ViewHolder holder = new MyTableRow_Conversation(view, mContext);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((MyTableRow_Conversation) holder).setConversation(myData.get(position));
    }

    @Override
    public int getItemCount() {
        return myData.size();
    }

    /**
     * Copies the given items into the held list. No notify call is made, so the RecyclerView
     * redraws only after the caller notifies the adapter.
     */
    public void setItems(List<MyLC_Conversation> items) {
        this.myData.clear();
        this.myData.addAll(items);
    }

}
