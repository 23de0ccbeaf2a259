/*
 * Fills the pending-invitation list with one row per MyLC_Invitation, all using the single layout
 * my_row_invitation. Each row holder receives this adapter, and openInvitationConfirm forwards to
 * the owning MyConversationsFragmentActivity, which shows the accept or reject dialog. The list
 * given to the constructor is kept and refilled in place by setItems, which leaves notifying to
 * the caller.
 */
package com.meldazo.chat.reumalive.activities.conversations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.cells.MyTableRow_Invitation;
import com.meldazo.mylivechat.data.elements.invitations.MyLC_Invitation;

import java.util.List;

public class MyInvitationListRecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MyLC_Invitation> myData;
    private Context mContext;
    private LayoutInflater mInflater;
    private MyConversationsFragmentActivity conversationsFragmentActivity;

    public MyInvitationListRecAdapter(Context context, List<MyLC_Invitation> data, MyConversationsFragmentActivity conversationsFragmentActivity) {
        this.conversationsFragmentActivity  = conversationsFragmentActivity;
        this.mContext                       = context;
        this.myData                         = data;
        // The inflater is looked up once and reused for every row.
        mInflater 					        = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.my_row_invitation, parent, false);
        // The adapter itself is passed so that the row can call openInvitationConfirm.
        return new MyTableRow_Invitation(v, mContext, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyTableRow_Invitation) holder).setInvitation(myData.get(position));
    }

    @Override
    public int getItemViewType(final int position) {
        // Every row uses the same layout, so one constant type serves all positions.
        return 0;
    }


    @Override
    public int getItemCount() {
        return myData.size();
    }

    /**
     * Copies the new invitations into the held list without notifying; the fragment calls
     * notifyDataSetChanged right after.
     */
    public void setItems(List<MyLC_Invitation> data) {
        myData.clear();
        myData.addAll(data);
    }


    /**
     * Gives row holders, which are built with this adapter, a route to the fragment's confirmation
     * dialog.
     */
    public void openInvitationConfirm(final MyLC_Invitation invitation) {
        conversationsFragmentActivity.openInvitationConfirm(invitation);
    }

}
