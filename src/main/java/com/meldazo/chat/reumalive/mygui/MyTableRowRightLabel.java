/*
 * Row with an extra label looked up by id my_row_label_right in init() after the base views,
 * inflated from my_row_right_label.
 */
package com.meldazo.chat.reumalive.mygui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;

import org.apache.commons.lang3.StringUtils;

public class MyTableRowRightLabel extends MyTableRow {

	protected TextView labelDetails;

	public MyTableRowRightLabel(Context context) {
		super(context);
	}
	
	@Override
	protected void inflate() {
		mainContainer = LayoutInflater.from(context).inflate(R.layout.my_row_right_label, null);
	}
	
	@Override
	protected void init() {
		super.init();
		
		labelDetails = (TextView) mainContainer.findViewById(R.id.my_row_label_right);
	}
	
	public void setTextDetails(String textDetails){
		// Null, empty or whitespace-only text collapses the extra label with GONE instead of
		// leaving an empty gap; any other text is set and made visible.
		if(StringUtils.isBlank(textDetails)){
			labelDetails.setVisibility(LinearLayout.GONE);
		}else{
			labelDetails.setText(textDetails);
			labelDetails.setVisibility(LinearLayout.VISIBLE);
		}
	}
}
