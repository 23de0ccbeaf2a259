/*
 * Picker that lists labelled ids and returns the chosen id, or a comma-joined set of ids when
 * multi-selection is on. onCreate copies the parallel ids and values arrays, the greyed-out ids,
 * the page title, the preselected id string and the mode flag from the extras. The only selection
 * state is the idSelected string. Each row tap updates that string through selected and then
 * rebuilds the whole list through refresh, which uses isSelected to decide which rows get a
 * checkmark. saveClicked returns idSelected unchanged under BUNDLE_RESULT_KEY_STRING. The back
 * icon closes without a result.
 */
package com.meldazo.chat.reumalive.activities.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.chat.reumalive.mygui.MyTableRow;
import com.meldazo.chat.reumalive.mygui.MyTableSection;
import com.meldazo.chat.reumalive.utils.MyUtils;

public class MyPickerStringMultiValueKey extends MyBaseActivity {

    public static final String BUNDLE_KEY_IDS = "BUNDLE_KEY_IDS";
    public static final String BUNDLE_KEY_VALUES = "BUNDLE_KEY_VALUES";
    public static final String BUNDLE_KEY_IDS_INVALID = "BUNDLE_KEY_IDS_INVALID";
    public static final String BUNDLE_KEY_TITLE_PAGE = "BUNDLE_KEY_TITLE_PAGE";
    public static final String BUNDLE_RESULT_KEY_STRING = "BUNDLE_RESULT_KEY_STRING";
    public static final String BUNDLE_KEY_SELECTED_ID = "BUNDLE_KEY_SELECTED_ID";
    public static final String BUNDLE_KEY_MULTI_SELECTION_ENABLED = "BUNDLE_KEY_MULTI_SELECTION_ENABLED";

    //Views
    private LinearLayout tableView;
    private Button saveButton;
    protected TextView titleLabel;


    public String titlePage = "";
    /**
     * ids and values are parallel: values[i] is the visible label for ids[i], so values needs at
     * least as many entries as ids.
     */
    private String[] ids = null;
    private String[] values = null;
    /**
     * Ids shown in dark grey; they are only styled and can still be tapped.
     */
    private String[] invalidIds = null;

    private boolean isMultiSelectionEnabled = false;
    /**
     * Single mode holds one id or "". Multi mode holds ids joined by commas with no spaces, such
     * as "a,c"; a preset from BUNDLE_KEY_SELECTED_ID is read in the same format.
     */
    private String idSelected = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.my_picker_multi_selection);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Every key is optional, but refresh walks ids and reads values at the same index, so
        // callers need to pass both arrays.
        if(b.containsKey(BUNDLE_KEY_IDS)){
            ids = b.getStringArray(BUNDLE_KEY_IDS);
        }
        if(b.containsKey(BUNDLE_KEY_VALUES)){
            values = b.getStringArray(BUNDLE_KEY_VALUES);
        }
        if(b.containsKey(BUNDLE_KEY_IDS_INVALID)){
            invalidIds = b.getStringArray(BUNDLE_KEY_IDS_INVALID);
        }
        if(b.containsKey(BUNDLE_KEY_TITLE_PAGE)){
            titlePage = b.getString(BUNDLE_KEY_TITLE_PAGE);
        }
        if(b.containsKey(BUNDLE_KEY_SELECTED_ID)){
            idSelected = b.getString(BUNDLE_KEY_SELECTED_ID);
        }
        if(b.containsKey(BUNDLE_KEY_MULTI_SELECTION_ENABLED)){
            isMultiSelectionEnabled = b.getBoolean(BUNDLE_KEY_MULTI_SELECTION_ENABLED);
        }
        initialize();
        initViews();
        titleLabel.setText(titlePage);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initialize(){
        tableView = (LinearLayout) findViewById(R.id.my_table_container);
        saveButton = (Button) findViewById(R.id.my_picker_save_button);
        titleLabel = (TextView)findViewById(R.id.page_title);

        ((ImageView)findViewById(R.id.info_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClicked();
            }
        });

        ((ImageView)findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void initViews(){
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClicked();
            }
        });

        // Builds the list once at startup; later rebuilds come from row taps.
        refresh();

    }

    /**
     * In single mode a tap always replaces the selection, so tapping the selected row keeps it
     * selected. In multi mode a tap toggles the id in or out of the comma list.
     */
    private void selected (final String id){
        if(!isMultiSelectionEnabled){
            idSelected = id;
        }else{
            if(isSelected(id)){
                //Remove
                String[] arrayOfId = idSelected.split(",");
                String newKey = "";
                for(int i = 0; i < arrayOfId.length; i++){
                    String value = arrayOfId[i];
                    if(!id.equals(value)){
                        if(MyUtils.isStringEmptyOrNull(newKey)) {
                            newKey = value;
                        }else{
                            newKey = newKey + "," + value;
                        }
                    }
                }
                idSelected = newKey;
            }else{
                //Add
                if(MyUtils.isStringEmptyOrNull(idSelected))
                    idSelected = id;
                else
                    idSelected = idSelected + "," + id;
            }
        }
    }

    private boolean isSelected(String id){
        // An empty or null selection matches nothing in either mode.
        if(MyUtils.isStringEmptyOrNull(idSelected))
            return false;
        if(!isMultiSelectionEnabled){
            return id.equals(idSelected);
        }else{
            // Matches whole tokens only: with "ab,c" selected, "a" is not selected.
            String[] arrayId = idSelected.split(",");
            for(int i = 0; i < arrayId.length; i++){
                String idValue = arrayId[i];
                if(id.equals(idValue)){
                    return true;
                }
            }
            return false;
        }
    }

    private void refresh (){
        // Clears and re-adds every row, so the checkmarks always reflect idSelected after each
        // tap.
        tableView.removeAllViews();

        MyTableSection section = new MyTableSection(mContext);
        for(int i = 0; i < ids.length; i++){
            final String id = ids[i];
            String value = values[i];

            final MyTableRow row = new MyTableRow(mContext);
            row.setText(value);

            // Invalid rows only get a darker text colour; their click listener is still set below.
            if(isInvalid(id)){
                row.setTextColor(Color.DKGRAY);
            }

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates the selection first, then redraws, so the tapped row's checkmark
                    // appears or disappears at once.
                    selected (id);
                    refresh();
                }
            });
            if(isSelected(id)){
                row.showCheckmark();
            }else {
                row.hideCheckmark();
            }
            section.addRow(row);
        }
        tableView.addView(section.getMainContainer());
    }

    protected void saveClicked(){
        // Returns "" when nothing is selected, one id in single mode, or the comma-joined ids in
        // multi mode.
        String result = idSelected;

        Intent resultIntent = new Intent();
        Bundle b = new Bundle();
        b.putString(BUNDLE_RESULT_KEY_STRING, result);

        resultIntent.putExtras(b);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    private boolean isInvalid (String id){
        boolean result = false;
        // A missing invalid list or a null id counts as valid.
        if(invalidIds == null || id == null){
            result = false;
        } else{
            for(int i = 0; i < invalidIds.length; i++){
                String anId = invalidIds[i];
                if(id.equals(anId)){
                    result = true;
                    break;
                }
            }
        }
        return  result;
    }
}
