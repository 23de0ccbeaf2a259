/*
 * Thread list row from my_row_thread. init() adds details, time and badge labels to the base
 * views, and each setter shows its label only for non-blank text. The image setters replace the
 * base ones, so setting an image also shows the icon view and hides the user card container when
 * that field holds a view.
 */
package com.meldazo.chat.reumalive.mygui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;

import org.apache.commons.lang3.StringUtils;

public class MyTableRowThread extends MyTableRow {

	protected TextView labelDetails;
	protected TextView labelTime;
	protected TextView labelBadge;
	protected String threadID;
	
	private RelativeLayout userCardContainer;
	private ImageView userCardBack;
	private ImageView userCardBorder;
	private ImageView userCardImage;

	public MyTableRowThread(Context context) {
		super(context);
	}
	
	@Override
	protected void inflate() {
		mainContainer = LayoutInflater.from(context).inflate(R.layout.my_row_thread, null);
	}
	
	@Override
	protected void init() {
		super.init();
		
		labelDetails = (TextView) mainContainer.findViewById(R.id.my_row_label_details);
		labelTime = (TextView) mainContainer.findViewById(R.id.my_row_label_time);
		labelBadge = (TextView) mainContainer.findViewById(R.id.my_row_label_badge);
	}
	
	@Override
	public void setImage(Drawable d) {
		// No null checks here, unlike the base setter, so the my_row_thread layout must contain
		// both the icon container and the icon.
		iconContainer.setVisibility(LinearLayout.VISIBLE);
		icon.setVisibility(ImageView.VISIBLE);
		// the user card container is never looked up, so it may be null
		if(userCardContainer!=null)
			userCardContainer.setVisibility(RelativeLayout.GONE);
		icon.setImageDrawable(d);
	}

	@Override
	public void setImage(Bitmap b) {
		iconContainer.setVisibility(LinearLayout.VISIBLE);
		icon.setVisibility(ImageView.VISIBLE);
		if(userCardContainer!=null)
			userCardContainer.setVisibility(RelativeLayout.GONE);
		icon.setImageBitmap(b);
	}

	public void setTextDetails(String textDetails){
		// Blank means null, empty or whitespace only; for example " " hides the line, while "hi"
		// is set and shown.
		if(StringUtils.isBlank(textDetails)){
			labelDetails.setVisibility(LinearLayout.GONE);
		}else{
			labelDetails.setText(textDetails);
			labelDetails.setVisibility(LinearLayout.VISIBLE);
		}
	}
	
	public void setTime(String time){
		// Same blank rule as the details label, so a null time collapses the time view with GONE.
		if(StringUtils.isBlank(time)){
			labelTime.setVisibility(LinearLayout.GONE);
		}else{
			labelTime.setText(time);
			labelTime.setVisibility(LinearLayout.VISIBLE);
		}
	}

	public void setBadge(String badge){
		// A badge of "0" is not blank and is still shown; only null or blank text hides it.
		if(StringUtils.isBlank(badge)){
			labelBadge.setVisibility(LinearLayout.GONE);
		}else{
			labelBadge.setText(badge);
			labelBadge.setVisibility(LinearLayout.VISIBLE);
		}
	}
}
