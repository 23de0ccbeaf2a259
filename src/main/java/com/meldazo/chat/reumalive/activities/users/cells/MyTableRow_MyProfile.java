/*
 * Row for the current user's own profile: inflates its own layout, binds the shared row views plus
 * an extra details label, and lets the caller show or hide that label. Unlike the contact row, it
 * binds no checkmark view.
 */
package com.meldazo.chat.reumalive.activities.users.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.mygui.MyTableRow;

import org.apache.commons.lang3.StringUtils;

public class MyTableRow_MyProfile extends MyTableRow{

    protected TextView labelDetails;

    public MyTableRow_MyProfile(Context context) {
        super(context);
    }

    @Override
    protected void inflate() {
        mainContainer = LayoutInflater.from(context).inflate(R.layout.my_row_contacts_my_profile, null);
    }

    @Override
    protected void init() {
        super.init();
        iconContainer = (LinearLayout)mainContainer.findViewById(R.id.my_row_icon_container);
        icon = (ImageView)mainContainer.findViewById(R.id.my_row_icon);
        label = (TextView)mainContainer.findViewById(R.id.my_row_label);
        labelDetails = (TextView)mainContainer.findViewById(R.id.my_row_label_details);
        disclosureIndicator = (ImageView)mainContainer.findViewById(R.id.my_row_disclosure_indicator);
    }

    /**
     * Blank means null, empty or whitespace-only. In that case the label is hidden without
     * changing its text, so the old text returns if the view is later made visible some other way.
     */
    public void setTextDetails (String text){
        if(StringUtils.isBlank(text)) {
            labelDetails.setVisibility(View.GONE);
        }else{
            labelDetails.setText(text);
            labelDetails.setVisibility(View.VISIBLE);
        }
    }

}
