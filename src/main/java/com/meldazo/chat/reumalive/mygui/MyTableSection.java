/*
 * Groups rows under an optional header and footer inside an inflated my_table_section with a white
 * table container. addRow() and removeRow() keep one separator view between each pair of
 * neighbouring rows and also track the row objects in a list.
 */
package com.meldazo.chat.reumalive.mygui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;

import java.util.ArrayList;
import java.util.List;

public class MyTableSection {

	protected Context context;
	protected View mainContainer;
	protected LinearLayout headerContainter;
	protected LinearLayout footerContainter;
	protected TextView headerLabel;
	protected TextView footerLabel;
	protected LinearLayout table;
	protected List<MyTableRow> rows;
	protected int sectionId;
	
	public MyTableSection(Context context){
		this.context = context;
		
		mainContainer = LayoutInflater.from(context).inflate(R.layout.my_table_section, null);
		init();
	}
	
	protected void init() {
		rows = new ArrayList<>();
		headerContainter = (LinearLayout)mainContainer.findViewById(R.id.my_table_section_header_container);
		footerContainter = (LinearLayout)mainContainer.findViewById(R.id.my_table_section_footer_container);
		headerLabel = (TextView)mainContainer.findViewById(R.id.my_table_section_header_label);
		footerLabel = (TextView)mainContainer.findViewById(R.id.my_table_section_footer_label);
		table = (LinearLayout)mainContainer.findViewById(R.id.my_table_section_table);
		table.setBackgroundColor(Color.WHITE);
	}
	
	public void addRow(MyTableRow row){
		// A separator goes in only when the table already has a child, so none sits above the
		// first row.
		if(table.getChildCount() > 0){
			View separator = LayoutInflater.from(context).inflate(R.layout.my_table_row_separator, null);
			table.addView(separator);
		}
		table.addView(row.getView());
		rows.add(row);
	}
	
	public void removeRow(MyTableRow row){
		rows.remove(row);
		int index = table.indexOfChild(row.getView());
		// With children [r0, sep, r1, sep, r2], removing r1 at index 2 drops the separator at 1
		// and then r1, leaving [r0, sep, r2]; removing r0 at index 0 drops the separator at 1
		// instead. A row not in the table has index -1 and leaves the views as they are.
		if(index > 0){
			table.removeViewAt(index - 1);
		} else if(index == 0 && table.getChildCount() > 1){
			table.removeViewAt(1);
		}
		table.removeView(row.getView());
	}
	
	public void cleanTable(){
		// Removes all rows and separators from the table view in one step.
		table.removeAllViews();
	}
	
	public void setHeader(String headerText){
		
		// headerText must not be null, since the copy throws NullPointerException; it is
		// uppercased with the default locale, so "Settings" shows as "SETTINGS".
		String headerText2 = new String(headerText);
		headerText2 = headerText2.toUpperCase();
				
		headerLabel.setText(headerText2);
		headerContainter.setVisibility(LinearLayout.VISIBLE);
	}
	
	public void setFooter(String footerText){
		footerLabel.setText(footerText);
		footerContainter.setVisibility(LinearLayout.VISIBLE);
	}
	
	public int getSectionId() {
		return sectionId;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}
	
	public View getMainContainer(){
		return mainContainer;
	}
	
	public LinearLayout getHeaderContainter(){
		return headerContainter;
	}
	
	public TextView getHeaderLabel(){
		return headerLabel;
	}
	
	public LinearLayout getFooterContainter(){
		return footerContainter;
	}
	
	public TextView getFooterLabel(){
		return footerLabel;
	}
	
	public LinearLayout getTable(){
		return table;
	}
}
