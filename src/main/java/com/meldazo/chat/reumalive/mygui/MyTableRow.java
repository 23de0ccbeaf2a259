/*
 * Base for table-like rows built from inflated layouts. The constructor runs inflate() to create
 * mainContainer and then init() to look up the child views, and subclasses override one or both to
 * swap the layout and fetch extra views. Callers add getView() to a container and then drive the
 * row through setters for text, image, indicators, checkbox and edit mode. Since a layout may lack
 * some of these children, most setters skip views that were not found.
 */
package com.meldazo.chat.reumalive.mygui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;

public class MyTableRow {

	protected Context context;
	protected View mainContainer;
	/**
	 * Chooses which view getText() reads; it is changed only through setEditable().
	 */
	protected boolean isEditable = false;

	protected LinearLayout iconContainer;
	protected ImageView icon;
	protected ImageView disclosureIndicator;
	protected ImageView checkmark;
	protected TextView label;
	protected EditText labelInput;
	protected CheckBox checkBox;
	
	/**
	 * Caller-assigned key, kept on this object only and not set on any view.
	 */
	private String id;
	
	public void setId(String id){
		this.id = id;
	}
	
	public String getId(){
		return id;
	}

	public MyTableRow(Context context) {
		// The context must be stored before inflate(), since every override inflates from it.
		// Subclass fields set in init() must not have field initializers, because those run after
		// this constructor returns and would overwrite the views found.
		this.context = context;
		inflate();
		init();
	}

	protected void inflate() {
		// Inflated with a null parent, so the view gets no layout params until a container adds
		// it.
		mainContainer = LayoutInflater.from(context).inflate(R.layout.my_row_simple, null);
	}

	protected void init() {
		iconContainer = (LinearLayout) mainContainer.findViewById(R.id.my_row_icon_container);
		icon = (ImageView) mainContainer.findViewById(R.id.my_row_icon);
		disclosureIndicator = (ImageView) mainContainer.findViewById(R.id.my_row_disclosure_indicator);
		checkmark = (ImageView) mainContainer.findViewById(R.id.my_row_checkmark);
		label = (TextView) mainContainer.findViewById(R.id.my_row_label);
		labelInput = (EditText)mainContainer.findViewById(R.id.my_row_input_label);
		checkBox = (CheckBox)mainContainer.findViewById(R.id.my_row_checkbox);
	}
	
	public View getView(){
		return mainContainer;
	}
	
	public void setText(String text) {
		label.setText(text);
	}
	
	public void setHint(String hint){
		labelInput.setHint(hint);
	}
	
	public String getText(){
		String text = null;
		// Reads the input field while editable and the static label otherwise, so typed text is
		// returned only while edit mode is on unless copyTextFromInputToLabel() runs first.
		if(isEditable){
			text = labelInput.getText().toString();
		}else{
			text = label.getText().toString();
		}
		return text;
	}

	public void setTextColor(int color) {
		if (label != null)
			label.setTextColor(color);
		if(labelInput!=null)
			labelInput.setTextColor(color);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mainContainer.setOnClickListener(listener);
	}

	public void addTextChangedListener(TextWatcher watcher) {
		if(labelInput!=null)
			labelInput.addTextChangedListener(watcher);
	}
	
	public void setOnEditorActionListener(TextView.OnEditorActionListener listener){
		if(labelInput!=null)
			labelInput.setOnEditorActionListener(listener);
	}

	public void setImage(Drawable d) {
		// The icon container is made visible whenever an image is set, even a null one.
		if(iconContainer!=null)
			iconContainer.setVisibility(LinearLayout.VISIBLE);
		if(icon!=null)
			icon.setImageDrawable(d);
	}

	public void setImage(Bitmap b) {
		if(iconContainer!=null)
			iconContainer.setVisibility(LinearLayout.VISIBLE);
		if(icon!=null)
			icon.setImageBitmap(b);
	}
	
	public void showDisclosureIncdicator(){
		if(disclosureIndicator!=null)
			disclosureIndicator.setVisibility(LinearLayout.VISIBLE);
	}
	
	public void hideDisclosureIncdicator(){
		if(disclosureIndicator!=null)
			disclosureIndicator.setVisibility(LinearLayout.GONE);
	}
	
	public void showCheckmark(){
		if(checkmark!=null)
			checkmark.setVisibility(LinearLayout.VISIBLE);
	}
	
	public void hideCheckmark(){
		if(checkmark!=null)
			checkmark.setVisibility(LinearLayout.GONE);
	}
	
	public void showCheckbox(){
		if(checkBox!=null)
			checkBox.setVisibility(CheckBox.VISIBLE);
	}
	
	public CheckBox getCheckbox(){
		if(checkBox!=null)
			return(checkBox);
		return null;
	}
	
	public void copyTextFromLabelToInputText(){
		if(labelInput!=null && label!=null)
			labelInput.setText(label.getText());
	}
	
	public void copyTextFromLabelToInputHint(){
		if(labelInput!=null && label!=null)
			labelInput.setHint(label.getText());
	}
	
	public void copyTextFromInputToLabel(){
		if(labelInput!=null && label!=null)
			label.setText(labelInput.getText().toString());
	}
	
	public void setEditable(boolean editable){
		// If either view is missing the call does nothing and isEditable keeps its old value, so
		// getText() keeps reading the same view.
		if(labelInput==null || label==null) return;
		isEditable = editable;
		if(isEditable){
			label.setVisibility(LinearLayout.GONE);
			labelInput.setVisibility(LinearLayout.VISIBLE);
		}else{
			labelInput.setVisibility(LinearLayout.GONE);
			label.setVisibility(LinearLayout.VISIBLE);
		}
	}

	public boolean isEditable() {
		return isEditable;
	}

	public ImageView getImageView() {
		return icon;
	}
	
	public TextView getTextView(){
		return label;
	}
}
