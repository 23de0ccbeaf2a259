/*
 * Feeds a list of streams to a list view, producing one MyTableRow_StreamingUser per item. A new
 * row is created only when the list view offers no recycled view. A recycled view is rebound to
 * the item at its new position through the row stored in the view's tag. Every row's click is
 * forwarded to the owning activity together with its stream.
 */
package com.meldazo.chat.reumalive.activities.streaming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldazo.chat.reumalive.activities.streaming.cells.MyTableRow_StreamingUser;

import java.util.List;

public class MyLiveStreaming_UsersAdapter extends BaseAdapter {

    public final static String TAG = MyLiveStreaming_UsersAdapter.class.getSimpleName();

    private Context mContext;
    private List<MyLiveStreaming_Stream> mDataSource;
    private LayoutInflater mInflater;
    /**
     * Receives the row click callbacks; the adapter has no other use for it.
     */
    private MyLiveStreamingActivity act;

    public MyLiveStreaming_UsersAdapter(Context context, List<MyLiveStreaming_Stream> items, MyLiveStreamingActivity mainActivity) {
        mContext = context;
        mDataSource = items;
        act = mainActivity;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the list reference; it does not ask the list view to redraw.
     */
    public void setItems(List<MyLiveStreaming_Stream> users)
    {
        mDataSource = users;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are simply positions, so an id follows the slot and not the stream once the list
        // changes.
        return position;
    }

    // Responsible for providing a view for an Adapter item
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        MyTableRow_StreamingUser productRow;

        // Get view for row item
        if (convertView == null) {
            // Fresh view: the row is built and stored in the view's tag, so a later recycle can
            // recover it.
            final MyLiveStreaming_Stream p = (MyLiveStreaming_Stream)getItem(position);
            productRow = getProductRow(mContext, p);
            convertView = productRow.getView();
            convertView.setTag(productRow);
        }
        else {
            final MyLiveStreaming_Stream p = (MyLiveStreaming_Stream)getItem(position);
            // Recycled view: the tag holds the row built on first use, and it is rebound to the
            // stream now at this position.
            productRow = (MyTableRow_StreamingUser)convertView.getTag();
            setProductRow(mContext, productRow, p);
        }

        return convertView;
    }

    /**
     * Rebinding also replaces the click listener; otherwise, a recycled row would report the
     * stream it showed before.
     */
    private MyTableRow_StreamingUser setProductRow(Context context, MyTableRow_StreamingUser row, final MyLiveStreaming_Stream post) {
        row.setStream(post);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view is passed along so that the activity can work with the row that
                // was clicked.
                act.OnClick_UserNotShown(post, v);
            }
        });

        return row;
    }

    /**
     * Builds the row and binds it the same way setProductRow does, so both paths end up with the
     * same text, icons and click behaviour.
     */
    private MyTableRow_StreamingUser getProductRow(Context context, final MyLiveStreaming_Stream post) {
        MyTableRow_StreamingUser row = new MyTableRow_StreamingUser(context);
        row.setStream(post);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.OnClick_UserNotShown(post, v);
            }
        });

        return row;
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }
}
