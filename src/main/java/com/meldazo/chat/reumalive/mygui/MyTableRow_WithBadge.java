/*
 * Row with a numeric badge from my_row_with_badge on a transparent background; setBadgeValue()
 * decides whether the badge is shown.
 */
package com.meldazo.chat.reumalive.mygui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;

public class MyTableRow_WithBadge extends MyTableRow {
	
	protected TextView badgeLabel;

	public MyTableRow_WithBadge(Context context) {
		super(context);
	}
	
	@Override
	protected void inflate() {
		mainContainer = LayoutInflater.from(context).inflate(R.layout.my_row_with_badge, null);
	}
	
	@Override
	protected void init() {
		super.init();		
		badgeLabel = (TextView) mainContainer.findViewById(R.id.my_row_badge);
		mainContainer.setBackgroundColor(Color.TRANSPARENT);
	}
	
	public void setBadgeValue(long value) {		
		// Zero or negative counts hide the badge with INVISIBLE, which keeps its space in the
		// layout; for example 0 and -2 hide it, and 7 shows "7".
		if(value<=0) {
			badgeLabel.setVisibility(TextView.INVISIBLE);
		}else{
			badgeLabel.setVisibility(TextView.VISIBLE);
			badgeLabel.setText(""+value);
		}
	}

}
