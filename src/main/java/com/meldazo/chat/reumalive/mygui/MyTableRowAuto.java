/*
 * Plain row that differs from the base only by inflating my_row_auto; init() is inherited, so only
 * the base child views are looked up.
 */
package com.meldazo.chat.reumalive.mygui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;

public class MyTableRowAuto extends MyTableRow {

	protected TextView labelDetails;

	public MyTableRowAuto(Context context) {
		super(context);
	}
	
	@Override
	protected void inflate() {
		mainContainer = LayoutInflater.from(context).inflate(R.layout.my_row_auto, null);
	}
}
