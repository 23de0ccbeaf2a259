/*
 * Wraps an inflated spinner-plus-text view that callers place into their own layout through
 * getView() and then toggle with show() and hide(). The layout is inflated once in the
 * constructor, so the views exist before any show or hide call.
 */
package com.meldazo.chat.reumalive.mygui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.utils.MyUtils;

public class MyActivityIndicator {

	private Context context;
	private View mainContainer;
	private ProgressBar progressBar;
	private TextView textView;
	
	public MyActivityIndicator(Context context){
		this.context = context;
		inflate();
	}
	
	protected void inflate() {
		mainContainer = LayoutInflater.from(context).inflate(R.layout.my_gui_activity_indicator, null);
		progressBar = (ProgressBar)mainContainer.findViewById(R.id.my_gui_activity_progress_bar);
		textView = (TextView)mainContainer.findViewById(R.id.my_gui_activity_text_view);
	}
	
	public View getView(){
		return mainContainer;
	}
	
	public void show(){
		show(null);
	}
	
	public void show(String message){
		// A null or empty message hides the text line entirely, so show() with no argument gives a
		// bare spinner.
		if(MyUtils.isStringEmptyOrNull(message)){
			textView.setVisibility(LinearLayout.GONE);
		}else{
			textView.setText(message);
			textView.setVisibility(LinearLayout.VISIBLE);
		}
		mainContainer.setVisibility(LinearLayout.VISIBLE);
	}
	
	public void hide(){
		mainContainer.setVisibility(LinearLayout.GONE);
	}
}
