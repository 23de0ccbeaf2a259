/*
 * Contact row that uses the my_row_contact layout and adds a details label, found in init() after
 * the base views.
 */
package com.meldazo.chat.reumalive.mygui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;

import org.apache.commons.lang3.StringUtils;

public class MyTableRowContact extends MyTableRow {

	protected TextView labelDetails;

	public MyTableRowContact(Context context) {
		super(context);
	}
	
	@Override
	protected void inflate() {
		mainContainer = LayoutInflater.from(context).inflate(R.layout.my_row_contact, null);
	}
	
	@Override
	protected void init() {
		super.init();
		
		labelDetails = (TextView) mainContainer.findViewById(R.id.my_row_label_details);
	}
	
	public void setTextDetails(String textDetails){
		// StringUtils.isBlank treats null, "" and whitespace-only text such as "  " as blank, so
		// those hide the details line and any other text shows it.
		if(StringUtils.isBlank(textDetails)){
			labelDetails.setVisibility(LinearLayout.GONE);
		}else{
			labelDetails.setText(textDetails);
			labelDetails.setVisibility(LinearLayout.VISIBLE);
		}
	}
}
