/*
 * Feeds a list of public users to a ListView, one MyTableRow_MyContactProfile per row. In
 * MODE_SEARCH a tap opens that user's MyContactProfileActivity. In any other mode the disclosure
 * indicator is hidden; when an invite activity was given, its isSelected decides the checkmark and
 * taps go to its onClick_User. Each row object is kept as the tag of its view, so recycled views
 * are rebound instead of rebuilt.
 */
package com.meldazo.chat.reumalive.activities.users;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldazo.chat.reumalive.activities.users.cells.MyTableRow_MyContactProfile;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;

import java.util.List;

public class MyContactProfileAdpter extends BaseAdapter {
    private Context mContext;
    private List<MyLC_User_Public> mDataSource;
    private LayoutInflater mInflater;
    /**
     * Compared with equals against MODE_SEARCH only, so every other value behaves as select mode.
     */
    private String currentMode;
    /**
     * Null when the two-argument constructor is used; select-mode rows then get neither checkmark
     * changes nor a tap listener.
     */
    private MyContactInviteActivity act;

    public static final String TAG = "MyContactProfileAdpter";
    public static final String MODE_SEARCH = "MODE_SEARCH";
    public static final String MODE_SELECT = "MODE_SELECT";

    /**
     * Builds a search-mode adapter with no invite activity.
     */
    public MyContactProfileAdpter(Context context, List<MyLC_User_Public> items) {
        mContext = context;
        mDataSource = items;
        currentMode = MODE_SEARCH;
        mInflater =
                (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public MyContactProfileAdpter(Context context, List<MyLC_User_Public> items,String currentMode,MyContactInviteActivity act) {
        mContext = context;
        mDataSource = items;
        this.currentMode = currentMode;
        this.act = act;
        mInflater =
                (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the list; the caller has to call notifyDataSetChanged, as
     * MyContactInviteActivity.refresh does.
     */
    public void setItems(List<MyLC_User_Public> items) {
       mDataSource = items;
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
        // The position doubles as the id, so ids follow list order and not users.
        return position;
    }

    @Override
    public View getView(int position_, View convertView, ViewGroup parent)
    {
        // Without a recycled view a new row is built. Otherwise the row stored in the tag is
        // rebound, listener included, so it does not keep the previous user's state.
        if (convertView == null) {
            MyLC_User_Public user = (MyLC_User_Public)getItem(position_);
            MyTableRow_MyContactProfile row = getProductRow(mContext,user);
            convertView = row.getView();
            convertView.setTag(row);
        } else {
            final MyLC_User_Public user = (MyLC_User_Public) getItem(position_);
            MyTableRow_MyContactProfile row = (MyTableRow_MyContactProfile) convertView.getTag();
            setProductRow(mContext, row, user);
        }

        return convertView;
    }



    /**
     * Applies the same binding as getProductRow to an existing row; the two must stay in step when
     * either one changes.
     */
    private MyTableRow_MyContactProfile setProductRow(Context context,final MyTableRow_MyContactProfile row, final  MyLC_User_Public user)
    {
        row.setUser(user);

        if(currentMode.equals(MODE_SEARCH)) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(user.details.userId);
                }
            });
        }
        else
        {
            row.hideDisclosureIncdicator();
            if(act != null) {

                // Checked again at every bind, so the notifyDataSetChanged that follows
                // onClick_User updates the checkmarks.
                if(act.isSelected(user.details.userId))
                    row.showCheckmark();
                else
                    row.hideCheckmark();

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        act.onClick_User(user.details.userId);
                    }
                });
            }
        }

        return row;

    }
    private MyTableRow_MyContactProfile getProductRow(Context context, final MyLC_User_Public user) {

        MyTableRow_MyContactProfile row = new MyTableRow_MyContactProfile(context);

        row.setUser(user);

        if(currentMode.equals(MODE_SEARCH)) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(user.details.userId);
                }
            });
        }
        else
        {
            row.hideDisclosureIncdicator();

            if(act != null) {
                if(act.isSelected(user.details.userId))
                    row.showCheckmark();
                else
                    row.hideCheckmark();

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        act.onClick_User(user.details.userId);
                    }
                });
            }
        }

        return row;
    }

    /**
     * Starts the profile screen from this adapter's context, passing the id under the key that
     * screen reads.
     */
    private void openUserProfile(String userId)
    {
        Intent intent = new Intent(mContext, MyContactProfileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(MyContactProfileActivity.BUNDLE_KEY_USER_ID, userId);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
