/*
 * Supplies lateral menu rows to a list view. Each LateralMenuItem is drawn by a
 * LateralMenuItemHolder, which is created once per new view and kept in that view's tag. Both the
 * fresh path and the recycled path push the item's badge, icon and title into the holder.
 */
package com.meldazo.chat.reumalive.activities.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldazo.chat.reumalive.activities.streaming.MyLiveStreaming_UsersAdapter;

import java.util.List;

public class LateralMenuAdapter extends BaseAdapter {

    public final static String TAG = MyLiveStreaming_UsersAdapter.class.getSimpleName();

    private Context mContext;
    private List<LateralMenuItem> mDataSource;
    private LayoutInflater mInflater;

    public LateralMenuAdapter(Context context, List<LateralMenuItem> items) {
        mContext = context;
        mDataSource = items;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only replaces the list reference; nothing here triggers a redraw.
     */
    public void setItems(List<LateralMenuItem> users)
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
        // Ids equal positions.
        return position;
    }

    // Responsible for providing a view for an Adapter item
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        LateralMenuItemHolder productRow;

        // Get view for row item
        if (convertView == null) {
            LateralMenuItem p = (LateralMenuItem)getItem(position);

            // A holder is built only when no view is offered for reuse; its root view becomes the
            // list cell.
            productRow = new LateralMenuItemHolder(mContext);
            productRow.setBadgeValue(p.badge);
            productRow.setIcon(p.iconId);
            productRow.setName(p.title);

            convertView = productRow.getMainContainer();

            // The tag lets a recycled cell give back its holder without new view lookups.
            convertView.setTag(productRow);
        }
        else {
            LateralMenuItem p = (LateralMenuItem)getItem(position);

            // Reused cells get all three fields set again, so no value from the previous item
            // survives.
            productRow = (LateralMenuItemHolder)convertView.getTag();
            productRow.setBadgeValue(p.badge);
            productRow.setIcon(p.iconId);
            productRow.setName(p.title);
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }
}
