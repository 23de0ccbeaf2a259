/*
 * Row drawn as a green button from my_row_button_green on a transparent row background; clicks are
 * wired to the inner button view rather than to the whole row.
 */
package com.meldazo.chat.reumalive.mygui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;

public class MyTableRow_ButtonGreen extends MyTableRow {
	
	protected TextView button;

	public MyTableRow_ButtonGreen(Context context) {
		super(context);
	}
	
	@Override
	protected void inflate() {
		mainContainer = LayoutInflater.from(context).inflate(R.layout.my_row_button_green, null);
	}
	
	@Override
	protected void init() {
		super.init();
		button = (TextView) mainContainer.findViewById(R.id.my_row_button);
		mainContainer.setBackgroundColor(Color.TRANSPARENT);
	}
	
	public void setButtonText(String text) {
		button.setText(text);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// Taps on the row outside the button view do not reach this listener.
		button.setOnClickListener(listener);
	}

}
