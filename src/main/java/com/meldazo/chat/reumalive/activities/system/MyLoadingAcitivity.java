/*
 * Shows a loading screen while the first data update runs. From onCreate, it checks
 * MyLiveChat.dbManager.isCalm once at once and then re-checks every second on the handler. When
 * the check first succeeds, the screen finishes, the main badge is refreshed, polling stops and
 * the first opening is marked done.
 */
package com.meldazo.chat.reumalive.activities.system;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.mylivechat.system.MyLiveChat;

public class MyLoadingAcitivity extends Activity {
    private RelativeLayout mainContainer;

    /**
     * Example: if isCalm is false at 0 ms and 1000 ms and true at 2000 ms, the screen closes about
     * two seconds after it opens.
     */
    private int mInterval = 1000; // check interval in milliseconds
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_gui_activity_indicator);
        mainContainer = findViewById(R.id.my_gui_activity_main);

        // Wait for data init
        startWaitingForFirstUpdate();
    }

    public void startWaitingForFirstUpdate() {
        TextView textView = mainContainer.findViewById(R.id.my_gui_activity_text_view);
        textView.setText(getString(R.string.strlocUpdatingFirstTime));
        textView.setVisibility(View.VISIBLE);

        // The handler is created on the thread running onCreate, so the checks run on that
        // thread's looper.
        mHandler = new Handler();

        // start repeating

        startRepeatingTask();
    }

    public void endWaitingForFirstUpdate()
    {
        finish();

        // The badge refresh runs after finish, so it happens once the data update has settled.
        MyMainActivity.sUpdateBadge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending checks are removed, so none runs after destruction.
        stopRepeatingTask();
    }

    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                if (MyLiveChat.dbManager.isCalm())
                {
                    endWaitingForFirstUpdate();

                    stopRepeatingTask();

                    // First data update completed
                    MyLiveChat.setFirstOpeningDone();
                } else { // data still updating, check again later
                    // The next check is queued only while data is still updating.
                    mHandler.postDelayed(mStatusChecker, mInterval);
                }

            } catch (Exception e)
            {
                // An exception is only printed; no new check is queued, so polling stops.
                e.printStackTrace();
            }
        }
    };

    void startRepeatingTask() {
        // The first check runs synchronously, not after one interval.
        mStatusChecker.run();
    }

    void stopRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker);
    }
}
