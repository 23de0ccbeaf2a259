/*
 * Activity for entering text that returns the typed string to the activity that started it. It
 * uses the same extras and result key as the one-line picker but inflates the my_picker_string
 * layout. Launch data goes from the intent extras into fields, then into views through initialize
 * and then initViews. Output leaves only through saveClicked, which the save button, the header
 * info icon and menu item 999 all call. The back icon finishes with no result.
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

public class MyPickerString extends MyBaseActivity {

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
     * Fallbacks used when a key is missing from the extras; the page title also goes into the
     * header label after the views are bound.
     */
    protected String titleString = "";
    protected String titlePage = "";
    protected String startingValue = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.my_picker_string);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Each key is optional, but the extras bundle itself is read directly and must be present.
        if(b.containsKey(BUNDLE_KEY_TITLE_STRING)){
            titleString = b.getString(BUNDLE_KEY_TITLE_STRING);
        }
        if(b.containsKey(BUNDLE_KEY_TITLE_PAGE)){
            titlePage = b.getString(BUNDLE_KEY_TITLE_PAGE);
        }
        if(b.containsKey(BUNDLE_KEY_STARTING_VALUE)){
            startingValue = b.getString(BUNDLE_KEY_STARTING_VALUE);
        }
        // Order matters: initViews and the titleLabel call both rely on the references that
        // initialize sets.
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

        // Extension point run after the EditText is found, so subclasses can set its input type
        // there.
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

    protected void setKeyboardType(){
        //DO NOTHING
    }

    protected void saveClicked(){
        // getCurrentFocus can be null when nothing has focus; the keyboard is hidden only when a
        // focused view supplies a window token.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Text is returned exactly as typed, including an empty string, under
        // BUNDLE_RESULT_KEY_STRING with RESULT_OK.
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
        // Adds a Save action with id 999, shown in the action bar when there is room; selecting it
        // goes to saveClicked.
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
