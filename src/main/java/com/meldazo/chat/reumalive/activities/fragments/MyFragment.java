/*
 * Base class for fragments: its onCreate calls the subclass's initialize. It also gives subclasses
 * two helpers, one that appends a section separator to a LinearLayout and one that shows or hides
 * the unread badge inside a view that holds icon_menu_badge.
 */
package com.meldazo.chat.reumalive.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meldazo.chat.reumalive.R;
import com.meldazo.mylivechat.system.MyLiveChat;

public abstract class MyFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize runs after the Fragment's own onCreate and before the fragment creates its
        // views, so subclass views are not yet available there.
        this.initialize();
    }

    protected void addSectionSeparator(LinearLayout layout){
        layout.addView(LayoutInflater.from(getContext()).inflate(R.layout.my_table_section_separator,null));
    }

    protected void updateBadge(View searchView){
        // The badge is visible only when the total unread count is above zero; for example 3 shows
        // it and 0 hides it. Any exception, such as from a view with no badge id, is ignored and
        // leaves the badge unchanged.
        try {
            TextView badge = (TextView) searchView.findViewById(R.id.icon_menu_badge);
            if (MyLiveChat.dataManager.unreadMessageManager.getTotalBadge() > 0){
                badge.setVisibility(View.VISIBLE);
            }else{
                badge.setVisibility(View.GONE);
            }
        }catch(Exception e){
        }
    }

    protected abstract void initialize();
}
