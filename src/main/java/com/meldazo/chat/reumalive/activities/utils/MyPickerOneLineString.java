/*
 * Screen for editing one string and returning it to the caller. onCreate reads an optional field
 * title, page title and starting value from the intent extras, looks up the views, then fills
 * them. The save button, the info icon and a "Save" options menu item all lead to saveClicked.
 * saveClicked hides the keyboard, returns the field's text under BUNDLE_RESULT_KEY_STRING with
 * RESULT_OK and closes the screen. The back icon closes without setting a result. Subclasses can
 * change the input type through setKeyboardType.
 */
package com.meldazo.chat.reumalive.activities.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;

public class MyPickerOneLineString extends MyBaseActivity {

    public static final String BUNDLE_KEY_TITLE_STRING = "BUNDLE_KEY_TITLE_STRING";
    public static final String BUNDLE_KEY_TITLE_PAGE = "BUNDLE_KEY_TITLE_PAGE";
    public static final String BUNDLE_KEY_STARTING_VALUE = "BUNDLE_KEY_STARTING_VALUE";
    public static final String BUNDLE_RESULT_KEY_STRING = "BUNDLE_RESULT_KEY_STRING";

    //Views
    protected TextView titleTextView;
    protected EditText textInserted;
    protected Button saveButton;
    protected TextView titleLabel;

    /**
     * Empty defaults are kept when the matching extra is absent, so setText never receives an
     * unset field from a missing key.
     */
    protected String titleString = "";
    protected String titlePage = "";
    protected String startingValue = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.my_picker_one_line_string);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Reads the extras without checking them for null, so the launching intent must carry a
        // bundle even if all three keys are left out.
        if(b.containsKey(BUNDLE_KEY_TITLE_STRING)){
            titleString = b.getString(BUNDLE_KEY_TITLE_STRING);
        }
        if(b.containsKey(BUNDLE_KEY_TITLE_PAGE)){
            titlePage = b.getString(BUNDLE_KEY_TITLE_PAGE);
        }
        if(b.containsKey(BUNDLE_KEY_STARTING_VALUE)){
            startingValue = b.getString(BUNDLE_KEY_STARTING_VALUE);
        }
        // initialize must run before initViews, because initViews writes into the views that
        // initialize looks up.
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
        titleTextView = (TextView) findViewById(R.id.my_picker_title);
        textInserted = (EditText) findViewById(R.id.my_picker_string);
        saveButton = (Button) findViewById(R.id.my_picker_save_button);
        titleLabel = (TextView)findViewById(R.id.page_title);

        textInserted.setHint("Scrivere qui ...");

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

        // Called last so an override can configure textInserted, which is already bound at this
        // point.
        setKeyboardType();
    }

    public void initViews(){
        titleTextView.setText(titleString);
        textInserted.setText(startingValue);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClicked();
            }
        });
    }

    /**
     * Empty hook; subclasses override it to set the EditText's input type.
     */
    protected void setKeyboardType(){
        //DO NOTHING
    }

    protected void saveClicked(){
        // Uses the focused view's window token to close the soft keyboard before the activity
        // finishes.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Returns the raw text, which is not trimmed and may be empty.
        String result = textInserted.getText().toString();

        Intent resultIntent = new Intent();
        Bundle b = new Bundle();
        b.putString(BUNDLE_RESULT_KEY_STRING, result);

        resultIntent.putExtras(b);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 999 is the value matched in onOptionsItemSelected; the order value 10 only
        // affects where it sits in the menu.
        MenuItem ore24 = menu.add(Menu.NONE, 999,10,getString(R.string.strlocSave));
        ore24.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 999: {
                saveClicked();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
