/*
 * Shared base activity for the app's screens. It stores the context and applies a stored title to
 * the action bar on each resume. It manages a lazily created full-screen busy indicator that,
 * while shown, sets the window's not-touchable flag. It also offers helpers for table separators
 * and for hiding the keyboard.
 */
package com.meldazo.chat.reumalive.activities.system;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.mygui.MyActivityIndicator;

public class MyBaseActivity extends AppCompatActivity {

    /**
     * Stored by setTitle and pushed to the action bar in onResume.
     */
    protected String title = "";
    /**
     * Set in onCreate, so it is null until this class's onCreate has run.
     */
    protected Context mContext;

    /**
     * Created on the first show and reused afterwards.
     */
    protected MyActivityIndicator activityIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is reapplied on every resume, so a value passed to setTitle before resuming
        // appears then.
        setActionBarTitle(title);
    }

    protected void setActionBarTitle(String t) {
        // Screens without a support action bar skip the title.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(t);
        }
    }

    /**
     * Only records the text; it reaches the action bar at the next onResume.
     */
    protected void setTitle(String t) {
        title = t;
    }

    protected void addSectionSeparator(LinearLayout container) {
        // Separators are inflated without a parent and appended at the end of the container.
        container.addView( LayoutInflater.from(mContext).inflate(R.layout.my_table_section_separator, null));
    }

    /**
     * Posts to the main looper, so it may be called from any thread; the indicator appears only
     * after the post runs.
     */
    protected void showActivityIndicator(String message) {
        final MyBaseActivity activity = this;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (MyBaseActivity.this.activityIndicator == null) {
                    MyBaseActivity.this.activityIndicator = new MyActivityIndicator(activity);
                    // Match-parent size makes the indicator cover the whole root view.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    MyBaseActivity.this.activityIndicator.getView().setLayoutParams(params);
                    ViewGroup rootView = findViewById(R.id.my_root_view);
                    // If the layout has no my_root_view, the indicator is never attached, but
                    // touch is still disabled below.
                    if (rootView != null) {
                        rootView.addView(MyBaseActivity.this.activityIndicator.getView());
                    }
                }

                MyBaseActivity.this.activityIndicator.show(message);

                // Disable touch
                MyBaseActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * With blocking true, the work runs right away on the calling thread, so the caller must
     * already be on the UI thread; with false, it uses the posted variant.
     */
    protected void showActivityIndicator(String message, boolean blocking) {
        if (blocking) {
            if (MyBaseActivity.this.activityIndicator == null) {
                MyBaseActivity.this.activityIndicator = new MyActivityIndicator(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                MyBaseActivity.this.activityIndicator.getView().setLayoutParams(params);
                ViewGroup rootView = findViewById(R.id.my_root_view);
                if (rootView != null) {
                    rootView.addView(MyBaseActivity.this.activityIndicator.getView());
                }
            }

            MyBaseActivity.this.activityIndicator.show(message);

            // Disable touch
            MyBaseActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        else {
            showActivityIndicator(message);
        }
    }

    /**
     * Posted like the show call, so a show followed by a hide from the same thread runs in that
     * order.
     */
    protected void hideActivityIndicator() {
        // Execute on UI thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (MyBaseActivity.this.activityIndicator != null) {
                    MyBaseActivity.this.activityIndicator.hide();
                }
                // The touch flag is cleared even if no indicator was ever created.
                MyBaseActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View theCurrentFocus = getCurrentFocus();
        // With nothing focused, a detached View is used, and its window token is null.
        if (theCurrentFocus == null) theCurrentFocus = new View(this);
        inputMethodManager.hideSoftInputFromWindow(theCurrentFocus.getWindowToken(), 0);
    }
}
