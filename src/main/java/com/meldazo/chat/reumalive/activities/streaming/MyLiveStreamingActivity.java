/*
 * Runs a multi-party video call over an OpenTok session. It reads a session id, token and
 * conversation id from the intent extras, asks for camera, microphone and internet permissions,
 * then connects and publishes the local camera into my_stream. Remote streams reported by the
 * session go into the streams list, and every change to that list calls refresh, which posts
 * refreshOnMain to the main looper. That pass picks a one-, four- or six-tile layout, subscribes
 * and attaches the streams that fit into tiles, and unsubscribes the rest into streamsNotShown for
 * the participants list. Tapping a tile or a list row opens a popup that either opens the user's
 * profile or swaps two streams' positions in the list, which triggers another refresh; a wake lock
 * is held from onResume to onPause.
 */
package com.meldazo.chat.reumalive.activities.streaming;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.conversations.MyConversationMediaActivity;
import com.meldazo.chat.reumalive.activities.system.MyBaseActivity;
import com.meldazo.chat.reumalive.activities.users.MyContactProfileActivity;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own listener for the session, the publisher, every subscriber it builds and
 * the permission results, so all call events arrive in the methods below.
 */
public class MyLiveStreamingActivity extends MyBaseActivity implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, EasyPermissions.PermissionCallbacks {

    private final static String LOG_TAG = MyLiveStreamingActivity.class.getSimpleName();

    /**
     * Request code given to the app-settings dialog shown after a permission was permanently
     * denied.
     */
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    private static final int RC_VIDEO_APP_PERM = 124;

    // *** constatnts
    public static final String BUNDLE_KEY_TOKEN_ID = "BUNDLE_KEY_TOKEN_ID";
    /**
     * Extra keys read in onCreate; OpenStreaming writes all three, and onClick_Right reuses the
     * conversation key when it starts the media screen.
     */
    public static final String BUNDLE_KEY_SESSION_ID = "BUNDLE_KEY_SESSION_ID";
    public static final String BUNDLE_KEY_CONVERSATION_ID = "BUNDLE_KEY_CONVERSATION_ID";

    /**
     * Key handed with sessionId to Session.Builder in connectToAnOpenTokSession; the token from
     * the intent is used with it to connect.
     */
    private static final String API_KEY = "YOUR_OPENTOK_API_KEY";
    /**
     * Layout codes kept in currentVisualizationType; each value equals the tile count of its
     * layout, and openNotShownPersonInfo compares against the literals 4 and 6, so the values must
     * stay equal to those counts.
     */
    private final static int VISUALIZATION_TYPE_01 = 1;
    private final static int VISUALIZATION_TYPE_04 = 4;
    private final static int VISUALIZATION_TYPE_06 = 6;

    /**
     * Built only after permissions are granted, so it stays null until then; the lifecycle methods
     * check it before use.
     */
    private Session mSession;
    /**
     * Built in onConnected; while it is null the audio and video buttons show their off state and
     * the button handlers do nothing.
     */
    private Publisher mPublisher;
    private Subscriber mSubscriber;
    /**
     * Holds the local publisher's preview, outside the tile layouts, so layout changes never
     * detach it.
     */
    private LinearLayout my_stream;

    /**
     * Each layout has a container, and per tile a wrapper, a LinearLayout that receives the
     * subscriber's video view and a name label; tile n of every layout shows streams.get(n - 1).
     */
    private View container_01;

    private View person_01_c01;
    private LinearLayout person_01_c01_stream;
    private TextView person_01_c01_label;

    private View container_04;
    private View person_01_c04;
    private LinearLayout person_01_c04_stream;
    private TextView person_01_c04_label;

    private View person_02_c04;
    private LinearLayout person_02_c04_stream;
    private TextView person_02_c04_label;

    private View person_03_c04;
    private LinearLayout person_03_c04_stream;
    private TextView person_03_c04_label;

    private View person_04_c04;
    private LinearLayout person_04_c04_stream;
    private TextView person_04_c04_label;

    private View container_06;
    private View person_01_c06;
    private LinearLayout person_01_c06_stream;
    private TextView person_01_c06_label;

    private View person_02_c06;
    private LinearLayout person_02_c06_stream;
    private TextView person_02_c06_label;

    private View person_03_c06;
    private LinearLayout person_03_c06_stream;
    private TextView person_03_c06_label;

    private View person_04_c06;
    private LinearLayout person_04_c06_stream;
    private TextView person_04_c06_label;

    private View person_05_c06;
    private LinearLayout person_05_c06_stream;
    private TextView person_05_c06_label;

    private View person_06_c06;
    private LinearLayout person_06_c06_stream;
    private TextView person_06_c06_label;

    /**
     * Only one button of each on/off pair is visible at a time, set by refreshMyGUI from the
     * publisher state; tapping the visible one flips that state.
     */
    private ImageView my_audio_button_on;
    private ImageView my_audio_button_off;
    private ImageView my_video_button_on;
    private ImageView my_video_button_off;
    /**
     * Pressing one of these fixes the layout by hand and switches off the automatic choice.
     */
    private ImageView visualization_Button_01;
    private ImageView visualization_button_04;
    private ImageView visualization_button_06;

    // *** variables

    private String conversationId;
    private String tokenId;
    private String sessionId;
    /**
     * One of the VISUALIZATION_TYPE values; refreshOnMain recomputes it from the stream count
     * unless visualizationCustom is set.
     */
    private int currentVisualizationType;
    /**
     * Set to true by any layout button; only onCreate sets it back to false, so once the user
     * picks a layout the stream count no longer changes it.
     */
    private boolean visualizationCustom;
    /**
     * All remote streams of the session in display order, index i feeding tile i + 1; code that
     * reads or changes it synchronizes on the list itself.
     */
    private List<MyLiveStreaming_Stream> streams;
    /**
     * Refilled by each setVisualization method with the streams beyond the layout's tile count; it
     * feeds the participants list and the switch entries of a tile's popup.
     */
    private List<MyLiveStreaming_Stream> streamsNotShown;
    /**
     * Created by the first refresh; later refreshes only hand it the list again and notify it.
     */
    private MyLiveStreaming_UsersAdapter adapter;
    private ListView partecipants_tableView;
    private View container_info;

    private ImageView info_image_view;
    private TextView info_fullname;
    private TextView info_specialization;
    private TextView info_affiliation;
    private ImageView info_close;

    /**
     * Stream the user last tapped, from a tile or a list row; the popup handlers swap it with
     * another stream or open its user's profile.
     */
    private MyLiveStreaming_Stream streamSelected;

    // *** Lock User device
    private PowerManager.WakeLock wakeLock;

    // *** open the streaming screen
    public static void OpenStreaming(Context context, String sessionId, String tokenId, String conversationId) {
        // Starts this screen with the three ids as extras; onCreate falls back to an empty string
        // for any key that is missing.
        Intent intent = new Intent(context, MyLiveStreamingActivity.class);
        Bundle b = new Bundle();
        b.putString(BUNDLE_KEY_SESSION_ID, sessionId);
        b.putString(BUNDLE_KEY_TOKEN_ID, tokenId);
        b.putString(BUNDLE_KEY_CONVERSATION_ID, conversationId);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_streaming);

        // getExtras returns null when the intent carries no extras, so this screen expects to be
        // started through OpenStreaming.
        Bundle b = getIntent().getExtras();
        // Defaults keep the ids non-null even when a key is absent from the bundle.
        tokenId = "";
        sessionId = "";
        conversationId = "";

        if(b.containsKey(BUNDLE_KEY_TOKEN_ID)) tokenId = b.getString(BUNDLE_KEY_TOKEN_ID);
        if(b.containsKey(BUNDLE_KEY_SESSION_ID)) sessionId = b.getString(BUNDLE_KEY_SESSION_ID);
        if(b.containsKey(BUNDLE_KEY_CONVERSATION_ID)) conversationId = b.getString(BUNDLE_KEY_CONVERSATION_ID);

        // The lists and layout state must exist before initViews and refresh, because
        // refreshOnMain reads them.
        streams = new ArrayList<>();
        streamsNotShown = new ArrayList<>();
        visualizationCustom = false;
        currentVisualizationType = VISUALIZATION_TYPE_01;
        initViews();
        // First pass with no streams: it shows the single-tile layout, an empty participants list
        // and both media buttons in the off state.
        refresh();
        // Connects at once when the permissions are already held; otherwise the connection waits
        // for the permission answer.
        requestPermissions();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is only created here; onResume acquires it and onPause releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "RealLive:StreamingLock");
    }

    @Override
    protected void onPause() {
        Log.d(LOG_TAG, "onPause");
        super.onPause();

        // Lets the session pause its media while the screen is not in front; onResume below
        // resumes it.
        if (mSession != null) {
            mSession.onPause();
        }

        //Allow phone to sleep again
        if (wakeLock.isHeld()){
            // Wake locks are reference counted by default and releasing one that is not held
            // throws, hence the isHeld check.
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        Log.d(LOG_TAG, "onResume");
        super.onResume();

        if (mSession != null) {
            mSession.onResume();
        }

        //Keeping phone from sleeping
        if (!wakeLock.isHeld()){
            // Acquiring only when not held keeps the count at one, so the single release in
            // onPause frees the lock.
            wakeLock.acquire();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and, when everything is granted, the @AfterPermissionGranted method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(LOG_TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Sends the user to the app's system settings to turn the permission on; the dialog's
            // result comes back tagged with RC_SETTINGS_SCREEN_PERM.
            new AppSettingsDialog.Builder(this)
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setRationale(getString(R.string.rationale_ask_again))
                    .setPositiveButton("Options")
                    .setNegativeButton("Cancel")
                    .setRequestCode(RC_SETTINGS_SCREEN_PERM)
                    .build()
                    .show();
        }
    }

    /**
     * Because of the annotation, EasyPermissions invokes this method again once every permission
     * of request RC_VIDEO_APP_PERM is granted; hasPermissions is then true and the session
     * connects.
     */
    @AfterPermissionGranted(RC_VIDEO_APP_PERM)
    private void requestPermissions() {
        // INTERNET is granted at install time, so in practice only the camera and microphone
        // prompt the user.
        String[] perms = {Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            connectToAnOpenTokSession();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.strlocStreaming_Permissions), RC_VIDEO_APP_PERM, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    protected void onDestroy() {
        // Leaving the session stops the local publish and every remote subscription tied to it.
        if(mSession != null) mSession.disconnect();
        super.onDestroy();
    }

    /**
     * Shared by the back button and the session error handler; it disconnects before finishing the
     * activity.
     */
    private void onClick_Back() {
        if(mSession!= null) mSession.disconnect();
        finish();
    }

    private void onClick_Right() {
        // Opens the media screen of this conversation, passing its id under this class's own
        // conversation key.
        Intent ii = new Intent(mContext, MyConversationMediaActivity.class);

        // *** put extra
        Bundle b = new Bundle();
        b.putString(BUNDLE_KEY_CONVERSATION_ID, conversationId);
        ii.putExtras(b);

        mContext.startActivity(ii);
    }

    private void initViews() {

        // Binds every view and listener once; the rest of the class assumes these fields are
        // non-null afterwards.
        ImageView back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_Back();
            }
        });

        ImageView right_button = findViewById(R.id.info_button);
        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_Right();
            }
        });

        // *** CONTAINER 01
        container_01 = findViewById(R.id.my_streaming_container_01);
        person_01_c01 = findViewById(R.id.my_streaming_person_01_c01);
        person_01_c01_stream = findViewById(R.id.my_streaming_person_01_c01_stream);

        person_01_c01_label = findViewById(R.id.my_streaming_person_01_c01_label);
        // Tiles report a 1-based position; OnClick_UserShown turns it into an index into streams,
        // and each layout numbers its tiles the same way.
        person_01_c01_stream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick_UserShown(1, view);
            }
        });

        // *** CONTAINER 04
        container_04 = findViewById(R.id.my_streaming_container_04);
        person_01_c04 = findViewById(R.id.my_streaming_person_01_c04);
        person_01_c04_stream = findViewById(R.id.my_streaming_person_01_c04_stream);

        person_01_c04_label = findViewById(R.id.my_streaming_person_01_c04_label);
        person_01_c04_stream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick_UserShown(1, view);
            }
        });

        person_02_c04 = findViewById(R.id.my_streaming_person_02_c04);
        person_02_c04_stream = findViewById(R.id.my_streaming_person_02_c04_stream);
        person_02_c04_label = findViewById(R.id.my_streaming_person_02_c04_label);
        person_02_c04_stream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick_UserShown(2, view);
            }
        });

        person_03_c04 = findViewById(R.id.my_streaming_person_03_c04);
        person_03_c04_stream = findViewById(R.id.my_streaming_person_03_c04_stream);
        person_03_c04_label = findViewById(R.id.my_streaming_person_03_c04_label);
        person_03_c04_stream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick_UserShown(3, view);
            }
        });

        person_04_c04 = findViewById(R.id.my_streaming_person_04_c04);
        person_04_c04_stream = findViewById(R.id.my_streaming_person_04_c04_stream);
        person_04_c04_label = findViewById(R.id.my_streaming_person_04_c04_label);
        person_04_c04_stream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick_UserShown(4, view);
            }
        });

        // *** CONTAINER 06
        container_06 = findViewById(R.id.my_streaming_container_06);
        person_01_c06 = findViewById(R.id.my_streaming_person_01_c06);
        person_01_c06_stream = findViewById(R.id.my_streaming_person_01_c06_stream);
        person_01_c06_label = findViewById(R.id.my_streaming_person_01_c06_label);
        person_01_c06_stream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick_UserShown(1, view);
            }
        });

        person_02_c06 = findViewById(R.id.my_streaming_person_02_c06);
        person_02_c06_stream = findViewById(R.id.my_streaming_person_02_c06_stream);
        person_02_c06_label = findViewById(R.id.my_streaming_person_02_c06_label);
        person_02_c06_stream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick_UserShown(2, view);
            }
        });

        person_03_c06 = findViewById(R.id.my_streaming_person_03_c06);
        person_03_c06_stream = findViewById(R.id.my_streaming_person_03_c06_stream);
        person_03_c06_label = findViewById(R.id.my_streaming_person_03_c06_label);
        person_03_c06_stream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick_UserShown(3, view);
            }
        });

        person_04_c06 = findViewById(R.id.my_streaming_person_04_c06);
        person_04_c06_stream = findViewById(R.id.my_streaming_person_04_c06_stream);
        person_04_c06_label = findViewById(R.id.my_streaming_person_04_c06_label);
        person_04_c06_stream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick_UserShown(4, view);
            }
        });

        person_05_c06 = findViewById(R.id.my_streaming_person_05_c06);
        person_05_c06_stream = findViewById(R.id.my_streaming_person_05_c06_stream);
        person_05_c06_label = findViewById(R.id.my_streaming_person_05_c06_label);
        person_05_c06_stream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick_UserShown(5, view);
            }
        });

        person_06_c06 = findViewById(R.id.my_streaming_person_06_c06);
        person_06_c06_stream = findViewById(R.id.my_streaming_person_06_c06_stream);
        person_06_c06_label = findViewById(R.id.my_streaming_person_06_c06_label);
        person_06_c06_stream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick_UserShown(6, view);
            }
        });

        my_stream = findViewById(R.id.my_streaming_my_stream);
        my_audio_button_on = findViewById(R.id.my_streaming_my_audio_button_on);
        // The on button is visible while audio is being published, so tapping it turns audio off;
        // the off button does the reverse.
        my_audio_button_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_AudioOn();
            }
        });

        my_audio_button_off = findViewById(R.id.my_streaming_my_audio_button_off);
        my_audio_button_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_AudioOff();
            }
        });

        my_video_button_on = findViewById(R.id.my_streaming_my_video_button_on);
        my_video_button_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_VideoOn();
            }
        });

        my_video_button_off = findViewById(R.id.my_streaming_my_video_button_off);
        my_video_button_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_VideoOff();
            }
        });

        ImageView my_swap_camera = findViewById(R.id.my_streaming_my_swap_camera);
        my_swap_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_SwapCamera();
            }
        });

        // *** visualization buttons
        visualization_Button_01 = findViewById(R.id.my_streaming_visualization_Button_01);
        visualization_Button_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_Visualization_01();
            }
        });

        visualization_button_04 = findViewById(R.id.my_streaming_visualization_Button_04);
        visualization_button_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_Visualization_04();
            }
        });

        visualization_button_06 = findViewById(R.id.my_streaming_visualization_Button_06);
        visualization_button_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_Visualization_06();
            }
        });

        // List of participants whose streams do not fit in the current layout, filled by the
        // adapter built in refreshOnMain.
        partecipants_tableView = findViewById(R.id.my_streaming_partecepants_tableView);

        // *** container info

        container_info = findViewById(R.id.my_streaming_container_info);
        container_info.setVisibility(View.GONE);

        info_image_view = findViewById(R.id.my_streaming_info_image_view);
        info_fullname = findViewById(R.id.my_streaming_info_fullname);
        info_specialization = findViewById(R.id.my_streaming_info_specialization);
        info_affiliation = findViewById(R.id.my_streaming_info_affiliation);
        info_close = findViewById(R.id.my_streaming_info_close);
        info_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_buttonClose_Info();
            }
        });
    }

    /**
     * Returns null instead of throwing when index is past the end, for example index 3 with three
     * streams; popup item ids start at 0, so only the upper bound is checked.
     */
    private MyLiveStreaming_Stream getLiveStreamAtIndex(int index) {
        MyLiveStreaming_Stream stream = null;
        synchronized (streams) {
            if(streams.size() > index) stream = streams.get(index);
            return stream;
        }
    }

    /**
     * Same bounds rule as getLiveStreamAtIndex, applied to the hidden streams.
     */
    private MyLiveStreaming_Stream getLiveStreamNoShownAtIndex(int index) {
        MyLiveStreaming_Stream stream = null;
        synchronized (streamsNotShown) {
            if(streamsNotShown.size() > index) stream = streamsNotShown.get(index);
            return stream;
        }
    }

    /**
     * Changes views, so it must run on the main thread; other code reaches it through refresh.
     */
    private void refreshOnMain() {

        // *** visualization
        if(!visualizationCustom) {
            // Automatic layout: zero or one stream gives one tile, two to four give four tiles,
            // five or more give six, so five streams select VISUALIZATION_TYPE_06.
            if(streams.size() <= 1) {
                currentVisualizationType = VISUALIZATION_TYPE_01;
            }else if(streams.size() <= 4) {
                currentVisualizationType = VISUALIZATION_TYPE_04;
            }else {
                currentVisualizationType = VISUALIZATION_TYPE_06;
            }
        }

        // Each branch empties the tiles of the two other layouts before filling the chosen one, so
        // no subscriber view stays attached inside a hidden container.
        if(currentVisualizationType == VISUALIZATION_TYPE_01) {
            container_01.setVisibility(View.VISIBLE);
            turnOffVisualization04();
            turnOffVisualization06();
            setVisualization_01();
        }else if (currentVisualizationType == VISUALIZATION_TYPE_04) {
            turnOffVisualization01();
            container_04.setVisibility(View.VISIBLE);
            turnOffVisualization06();
            setVisualization_04();
        }else if (currentVisualizationType == VISUALIZATION_TYPE_06) {
            turnOffVisualization01();
            turnOffVisualization04();
            container_06.setVisibility(View.VISIBLE);
            setVisualization_06();
        }

        // *** refresh tableview
        if(adapter == null) {
            // The adapter is given the streamsNotShown object itself; the setVisualization methods
            // clear and refill that same object, so later passes only pass it again and notify.
            adapter = new MyLiveStreaming_UsersAdapter(this, streamsNotShown, this);
            partecipants_tableView.setAdapter(adapter);
        } else {
            adapter.setItems(streamsNotShown);
            adapter.notifyDataSetChanged();
        }

        // *** refreshMyGUI
        refreshMyGUI();
    }

    private void turnOffVisualization01() {
        // Removing the views detaches the subscriber renderers so showVideoStream can add them to
        // a tile of another layout.
        person_01_c01_stream.removeAllViews();
        container_01.setVisibility(View.GONE);
    }

    private void turnOffVisualization04() {
        person_01_c04_stream.removeAllViews();
        person_02_c04_stream.removeAllViews();
        person_03_c04_stream.removeAllViews();
        person_04_c04_stream.removeAllViews();
        container_04.setVisibility(View.GONE);
    }

    private void turnOffVisualization06() {
        person_01_c06_stream.removeAllViews();
        person_02_c06_stream.removeAllViews();
        person_03_c06_stream.removeAllViews();
        person_04_c06_stream.removeAllViews();
        person_05_c06_stream.removeAllViews();
        person_06_c06_stream.removeAllViews();
        container_06.setVisibility(View.GONE);
    }

    private void refresh() {
        // Posting lets callbacks and click handlers ask for a redraw from any thread; each call
        // queues its own full layout pass.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshOnMain();
            }
        });
    }

    private void setVisualization_01() {
        // Collects the streams beyond this layout's single tile.
        List list = new ArrayList<MyLiveStreaming_Stream>();
        synchronized (streams) {
            for (int i = 0; i < streams.size(); i++) {
                MyLiveStreaming_Stream stream = streams.get(i);
                // Only the first stream gets the tile; every later one is unsubscribed so it stops
                // receiving media and is listed as not shown.
                if (i == 0) {
                    showVideoStream(stream, person_01_c01_stream, person_01_c01_label);

                } else {
                    unsubscribeStreamElement(stream);
                    list.add(stream);
                }
            }
            // With no streams left only the label needs clearing; a dropped stream's view is
            // already removed in onStreamDropped.
            if(streams.size() < 1) person_01_c01_label.setText("");
        }
        synchronized (streamsNotShown){
            // Cleared and refilled in place rather than replaced, because the adapter holds this
            // same list object.
            streamsNotShown.clear();
            streamsNotShown.addAll(list);
        }
    }

    private void setVisualization_04() {
        List list = new ArrayList<MyLiveStreaming_Stream>();
        synchronized (streams) {
            for (int i = 0; i < streams.size(); i++) {
                MyLiveStreaming_Stream stream = streams.get(i);
                if (i == 0) {
                    showVideoStream(stream, person_01_c04_stream, person_01_c04_label);
                } else if (i == 1) {
                    showVideoStream(stream, person_02_c04_stream, person_02_c04_label);
                } else if (i == 2) {
                    showVideoStream(stream, person_03_c04_stream, person_03_c04_label);
                } else if (i == 3) {
                    showVideoStream(stream, person_04_c04_stream, person_04_c04_label);
                } else {
                    unsubscribeStreamElement(stream);
                    list.add(stream);
                }
            }
            // Blanks the labels of tiles without a stream: with two streams, labels 3 and 4 are
            // cleared while 1 and 2 get names from showVideoStream.
            if(streams.size() < 1) {
                person_01_c04_label.setText("");
                person_02_c04_label.setText("");
                person_03_c04_label.setText("");
                person_04_c04_label.setText("");
            }else if (streams.size() < 2) {
                person_02_c04_label.setText("");
                person_03_c04_label.setText("");
                person_04_c04_label.setText("");
            }else if (streams.size() < 3) {
                person_03_c04_label.setText("");
                person_04_c04_label.setText("");
            }else if (streams.size() < 4) {
                person_04_c04_label.setText("");
            }
        }
        synchronized (streamsNotShown){
            streamsNotShown.clear();
            streamsNotShown.addAll(list);
        }
    }


    private void setVisualization_06() {
        List list = new ArrayList<MyLiveStreaming_Stream>();
        synchronized (streams) {
            for (int i = 0; i < streams.size(); i++) {
                MyLiveStreaming_Stream stream = streams.get(i);
                if (i == 0) {
                    showVideoStream(stream, person_01_c06_stream, person_01_c06_label);
                } else if (i == 1) {
                    showVideoStream(stream, person_02_c06_stream, person_02_c06_label);
                } else if (i == 2) {
                    showVideoStream(stream, person_03_c06_stream, person_03_c06_label);
                } else if (i == 3) {
                    showVideoStream(stream, person_04_c06_stream, person_04_c06_label);
                } else if (i == 4) {
                    showVideoStream(stream, person_05_c06_stream, person_05_c06_label);
                } else if (i == 5) {
                    showVideoStream(stream, person_06_c06_stream, person_06_c06_label);
                } else {
                    unsubscribeStreamElement(stream);
                    list.add(stream);
                }
            }
            // Same blanking for six tiles; with four streams only labels 5 and 6 are cleared.
            if(streams.size() < 1) {
                person_01_c06_label.setText("");
                person_02_c06_label.setText("");
                person_03_c06_label.setText("");
                person_04_c06_label.setText("");
                person_05_c06_label.setText("");
                person_06_c06_label.setText("");
            }else if (streams.size() < 2) {
                person_02_c06_label.setText("");
                person_03_c06_label.setText("");
                person_04_c06_label.setText("");
                person_05_c06_label.setText("");
                person_06_c06_label.setText("");
            }else if (streams.size() < 3) {
                person_03_c06_label.setText("");
                person_04_c06_label.setText("");
                person_05_c06_label.setText("");
                person_06_c06_label.setText("");
            }else if (streams.size() < 4) {
                person_04_c06_label.setText("");
                person_05_c06_label.setText("");
                person_06_c06_label.setText("");
            }else if (streams.size() < 5) {
                person_05_c06_label.setText("");
                person_06_c06_label.setText("");
            }else if (streams.size() < 6) {
                person_06_c06_label.setText("");
            }
        }
        synchronized (streamsNotShown){
            streamsNotShown.clear();
            streamsNotShown.addAll(list);
        }
    }

    /*==== BUTTONS ===*/

    private void onClick_AudioOn() {
        // Tapped while audio is on, so publishing of audio stops and refreshMyGUI swaps the
        // visible button; nothing happens without a publisher.
        if(mPublisher != null) mPublisher.setPublishAudio(false);
        refreshMyGUI();
    }

    private void onClick_AudioOff() {
        // Tapped while audio is off, so publishing of audio resumes.
        if(mPublisher != null) mPublisher.setPublishAudio(true);
        refreshMyGUI();
    }

    private void onClick_VideoOn() {
        // Tapped while video is on, so the camera image stops being sent.
        if(mPublisher != null) mPublisher.setPublishVideo(false);
        refreshMyGUI();
    }

    private void onClick_VideoOff() {
        // Tapped while video is off, so the camera image is sent again.
        if(mPublisher != null) mPublisher.setPublishVideo(true);
        refreshMyGUI();
    }

    private void onClick_SwapCamera() {
        // Moves the publisher to the device's next camera; ignored before the publisher exists.
        if(mPublisher != null) mPublisher.cycleCamera();
    }

    private void onClick_Info_01(View view) {
        synchronized (streams) {
            if(streams.size() > 0 ) {
                streamSelected = streams.get(0);
                openShownPersonInfo(view);
            }
        }
    }

    private void onClick_Info_02(View view) {
        synchronized (streams) {
            if(streams.size() > 1 ) {
                streamSelected = streams.get(1);
                openShownPersonInfo(view);
            }
        }
    }
    private void onClick_Info_03(View view) {
        synchronized (streams) {
            if(streams.size() > 2 ) {
                streamSelected = streams.get(2);
                openShownPersonInfo(view);
            }
        }
    }
    private void onClick_Info_04(View view) {
        synchronized (streams) {
            if(streams.size() > 3 ) {
                streamSelected = streams.get(3);
                openShownPersonInfo(view);
            }
        }

    }
    private void onClick_Info_05(View view) {
        synchronized (streams) {
            if(streams.size() > 4 ) {
                streamSelected = streams.get(4);
                openShownPersonInfo(view);
            }
        }
    }
    private void onClick_Info_06(View view) {
        synchronized (streams) {
            if(streams.size() > 5 ) {
                streamSelected = streams.get(5);
                openShownPersonInfo(view);
            }
        }
    }

    private void onClick_Visualization_01() {
        // The manual choice sticks: later stream counts no longer change the layout, and streams
        // beyond its tiles go to the hidden list.
        visualizationCustom = true;
        currentVisualizationType = VISUALIZATION_TYPE_01;
        refresh();
    }

    private void onClick_Visualization_04() {
        visualizationCustom = true;
        currentVisualizationType = VISUALIZATION_TYPE_04;
        refresh();
    }

    private void onClick_Visualization_06() {
        visualizationCustom = true;
        currentVisualizationType = VISUALIZATION_TYPE_06;
        refresh();
    }

    private void onClick_buttonClose_Info() {
        container_info.setVisibility(View.GONE);
    }

    private void refreshMyGUI() {
        // Mirrors the publisher's current audio and video flags onto the button pairs.
        if(mPublisher != null) {
            if(mPublisher.getPublishAudio()) {
                my_audio_button_on.setVisibility(View.VISIBLE);
                my_audio_button_off.setVisibility(View.GONE);
            } else {
                my_audio_button_on.setVisibility(View.GONE);
                my_audio_button_off.setVisibility(View.VISIBLE);
            }

            if(mPublisher.getPublishVideo()) {
                my_video_button_on.setVisibility(View.VISIBLE);
                my_video_button_off.setVisibility(View.GONE);
            } else {
                my_video_button_on.setVisibility(View.GONE);
                my_video_button_off.setVisibility(View.VISIBLE);
            }
        } else {
            my_audio_button_on.setVisibility(View.GONE);
            my_audio_button_off.setVisibility(View.VISIBLE);

            my_video_button_on.setVisibility(View.GONE);
            my_video_button_off.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps two streams in the list by stream id and redraws, so the layout pass moves them
     * between tiles or between a tile and the hidden list. Example: streams A, B, C, D, E in the
     * four-tile layout, s1 = B and s2 = E gives A, E, C, D, B, so E takes tile 2 and B is
     * unsubscribed into the list. It returns without redrawing if either argument or its stream is
     * null, if both are the same stream, or if either id is not found.
     */
    private void switchPositionOfStream(MyLiveStreaming_Stream s1, MyLiveStreaming_Stream s2) {

        synchronized (streams)
        {
            if((s1 != null) && (s2 != null) && (s1.getStream() != null) && (s2.getStream() != null)) {
                if(!s1.getStream().getStreamId().equals(s2.getStream().getStreamId())) {
                    // -1 marks not found; because of the else-if, one entry can only ever match
                    // s1, which the id check above keeps distinct from s2.
                    int i1 = -1;
                    int i2 = -1;
                    for (int i = 0; i < streams.size(); i++) {
                        MyLiveStreaming_Stream s = streams.get(i);
                        if(s.getStream().getStreamId().equals(s1.getStream().getStreamId())) {
                            i1 = i;
                        } else if (s.getStream().getStreamId().equals(s2.getStream().getStreamId())) {
                            i2 = i;
                        }
                    }
                    // Both positions are written under the lock, so no reader sees the list with
                    // one stream in it twice.
                    if((i1 >= 0) && (i2 >= 0)) {
                        streams.set(i2, s1);
                        streams.set(i1, s2);
                    } else return;
                } else return;
            } else return;
        }

        // Runs outside the lock; refresh only posts the work for later.
        refresh();
    }

    /*==== OPENTOK METHODS ====*/

    private void connectToAnOpenTokSession() {
        // The busy indicator stays until onConnected or onError hides it; the session is built
        // from API_KEY and sessionId and joined with tokenId.
        showActivityIndicator("");
        mSession = new Session.Builder(this, API_KEY, sessionId).build();
        mSession.setSessionListener(this);
        mSession.connect(tokenId);
    }

    @Override
    public void onConnected(Session session) {

        // The published stream is named with the logged-in user id; the subscriber error handler
        // reads a remote stream's name back as a user id to look up a name.
        Publisher.Builder builder = new Publisher.Builder(this);
        builder.name(MyLiveChat.dataManager.getUserLoggedId());
        mPublisher = builder.build();
        // Fill scaling crops the video to cover the whole view instead of leaving bars.
        mPublisher.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
        mPublisher.setPublisherListener(this);

        // The preview goes into my_stream before publishing, so the local camera is visible as
        // soon as the session is joined.
        my_stream.addView(mPublisher.getView());
        mSession.publish(mPublisher);
        // Redraws the tiles and the media buttons now that a publisher exists.
        refresh();
        refreshMyGUI();
        hideActivityIndicator();
    }

    @Override
    public void onDisconnected(Session session) {
        Log.i("ReumaLive", "Streaming: onDisconnect");
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {

        // Adds the stream only when no entry already has its id, so a repeated callback for one
        // stream does not create a second tile.
        synchronized (streams) {

            // *** verify
            boolean exists = false;
            // Entries are matched by comparing their getId with the new stream's id.
            for (int i = 0; i < streams.size(); i++) {
                MyLiveStreaming_Stream s = streams.get(i);
                if (s.getId().equals(stream.getStreamId())) {
                    exists = true;
                    break;
                }
            }

            // *** add new
            if(!exists) {
                // The new entry has no subscriber yet; the next layout pass subscribes it if it
                // lands in a tile, or leaves it unsubscribed in the hidden list.
                MyLiveStreaming_Stream s = new MyLiveStreaming_Stream();
                s.setStream(stream);
                streams.add(s);
            }
        }
        refresh();
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {

        // Removes the matching entry, and if its video view is attached, empties the tile that
        // holds it and calls the entry's unsubscribe; the following refresh moves the later
        // streams up one tile each.
        synchronized (streams)
        {
            MyLiveStreaming_Stream sDrop = null;
            for(int i = 0; i < streams.size(); i++) {
                MyLiveStreaming_Stream s = streams.get(i);
                if(s.getId().equals(stream.getStreamId())) {
                    sDrop = s;
                    break;
                }
            }

            if(sDrop != null) {
                streams.remove(sDrop);
                // Each link of the chain is checked because a hidden stream has no subscriber and
                // a subscriber's view may not be in any tile.
                if ((sDrop.getSubscriber() != null) && (sDrop.getSubscriber().getView() != null) && (sDrop.getSubscriber().getView().getParent() != null)) {
                    ((ViewGroup) sDrop.getSubscriber().getView().getParent()).removeAllViews();
                    sDrop.unsubscribe();
                }
            }
        }
        refresh();
    }

    private void unsubscribeStreamElement(MyLiveStreaming_Stream stream)
    {
        // Does nothing for entries with no stream or no subscriber, so each layout pass can call
        // it for streams that are already hidden.
        if(stream.getStream() != null) {
            if(stream.getSubscriber() != null) {
                mSession.unsubscribe(stream.getSubscriber());
                stream.unsubscribe();
            }
        }
    }
    /**
     * Builds a subscriber only when the entry has none, so repeated layout passes keep the
     * existing one; the subscriber reports to this activity, whose onConnected asks for another
     * redraw.
     */
    private void subscribeStreamElement(MyLiveStreaming_Stream stream)
    {
        if ((stream.getStream() != null) && (stream.getSubscriber() == null)) {

            Subscriber subscriber = new Subscriber.Builder(this, stream.getStream()).build();
            subscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
            subscriber.setSubscriberListener(this);
            // Stored on the entry before the session call, so showVideoStream can read it right
            // after this method returns.
            stream.subscribe(subscriber);
            mSession.subscribe(subscriber);
        }
        return;
    }

    /**
     * Ensures the stream is subscribed, moves its video view into tile l and loads the user's name
     * into label. It returns early when that view is already the tile's first child, so repeated
     * redraws neither rebuild the view nor reload the name.
     */
    private void showVideoStream(MyLiveStreaming_Stream stream, LinearLayout l, TextView label) {

        if((stream == null) ) return;

        if(stream.getSubscriber() == null) {
            subscribeStreamElement(stream);
            // Still no subscriber after the attempt: the tile stays empty and a toast names the
            // user once the profile lookup answers.
            if (stream.getSubscriber() == null) {

                String userId = stream.getUserId();
                // The toast with a name appears only when the lookup returns a user; on an error
                // the toast has no name.
                MyLiveChat.dataManager.usersPublicManager.getUserPublic(userId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
                    @Override
                    public void onDone(MyLC_User_Public mlcup) {
                        if (mlcup != null) {
                            String message = getString(R.string.strlocStreaming_SubscriberError) + " " + mlcup.details.fullName();
                            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onDoneWithError(MyLC_User_Public mlcup, MyLC_Error e) {
                        String message = getString(R.string.strlocStreaming_SubscriberError);
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    }
                });
                return;
            }
        }

        // *** add Subscriber view
        View v = stream.getSubscriber().getView();
        // A subscriber without a view cannot be shown; this toast uses the entry's own name
        // instead of a profile lookup.
        if(v == null) {
            String message = getString(R.string.strlocStreaming_SubscriberError) + " " + stream.getName();
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            return;
        } else {
            // A tile holds one video at a time, so a different view already in it is removed
            // first.
            if(l.getChildCount() !=  0) {
                if( l.getChildAt(0).equals(v)) return;
                else l.removeAllViews();
            }

            // A view can have only one parent and adding one that already has a parent throws, so
            // the tile it sits in is emptied first, for example when a swap moves a stream from
            // tile 3 to tile 1.
            if(v.getParent() != null) {
                ((ViewGroup)v.getParent()).removeAllViews();
            }

            // The name is loaded only after the view is attached, and only on this path, since the
            // early return above skips tiles already showing this view.
            l.addView(v);

            // Label changes are posted to the main looper, so it does not matter on which thread
            // the lookup answers.
            String userId = stream.getUserId();
            MyLiveChat.dataManager.usersPublicManager.getUserPublic(userId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
                @Override
                public void onDone(MyLC_User_Public mlcup) {
                    if (mlcup != null) {
                        // On success the label is made visible and set to the full name; on error
                        // it is blanked.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                label.setVisibility(View.VISIBLE);
                                label.setText(mlcup.details.fullName());
                            }
                        });
                    }
                }

                @Override
                public void onDoneWithError(MyLC_User_Public mlcup, MyLC_Error e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            label.setText("");
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
        // Any session error, including a failed connect, ends the screen: a toast, then disconnect
        // and finish, then the indicator shown by connectToAnOpenTokSession is hidden.
        Log.i("ReumaLive, ", "The client failed to connect to the OpenTok session: " + opentokError.getMessage());
        Toast.makeText(mContext, getString(R.string.strlocErrorConnection), Toast.LENGTH_LONG).show();
        onClick_Back();
        hideActivityIndicator();
    }

    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {

    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {

    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        // Only tells the user; the session stays connected and the remote tiles keep working.
        Log.i("ReumaLive, ", "The publisher failed to connect to the OpenTok session: " + opentokError.getMessage());
        Toast.makeText(mContext, getString(R.string.strlocStreaming_PublisherError), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnected(SubscriberKit subscriberKit) {
        // Asks for another layout pass once a subscriber connects; tiles whose view is already
        // attached return early in showVideoStream.
        refresh();
    }

    @Override
    public void onDisconnected(SubscriberKit subscriberKit) {

    }

    @Override
    public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {

        // The failed stream's name is read as a user id and looked up in the local database, which
        // returns the user directly, so the toast can include the name at once; an empty or
        // unknown id leaves the name blank.
        String fullName = "";
        String id = subscriberKit.getStream().getName();
        if(!MyLC_Utils.isStringEmptyOrNull(id)) {
            MyLC_User_Public user = MyLiveChat.dbManager.usersPublicDBManager.getUserPublicById(id);
            if(user != null) fullName = user.details.fullName();
        }
        String message = getString(R.string.strlocStreaming_SubscriberError) + " " + fullName;
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();

        // *** unsubscribe the failed stream
        synchronized (streams) {
            // Only the subscription of the failed stream is dropped; its entry stays in streams
            // and keeps its place in the layout.
            for(int i = 0; i < streams.size(); i++) {
                MyLiveStreaming_Stream s = streams.get(i);
                if(s.getId().equals(subscriberKit.getStream().getStreamId())) {
                    unsubscribeStreamElement(s);
                    break;
                }
            }
        }

        // *** refresh
        refresh();

    }

    /**
     * Entry point for a row of the hidden list: it selects that stream and opens a popup offering
     * its profile or a move into a visible tile.
     */
    public void OnClick_UserNotShown(MyLiveStreaming_Stream afStream, View view) {
        streamSelected = afStream;
        openNotShownPersonInfo(view);
    }

    /**
     * pos arrives 1-based from the tile listeners; tile 3 selects streams.get(2), and a tile with
     * no stream behind it opens nothing.
     */
    public void OnClick_UserShown(int pos, View view) {
        // Converts the tile number to the 0-based index into streams.
        pos--;
        synchronized (streams) {
            if(streams.size() <= pos) return;
            streamSelected = streams.get(pos);
        }
        openShownPersonInfo(view);
    }

    private void onPopupMenuItemSelected(MenuItem item) {
        // The menu group picks the action: group 0, item 0 opens the profile; group 1 item ids
        // index streamsNotShown; group 2 item ids index streams. Either of the last two swaps that
        // stream with streamSelected.
        if(item.getGroupId() == 0) {
            // Not switch items
            if(item.getItemId() == 0) {
                // *** show person info
                openInfoUserSelected();
            }
        } else if (item.getGroupId() == 1) {
            // Not shown items
            MyLiveStreaming_Stream stream = getLiveStreamNoShownAtIndex(item.getItemId());
            // Lists are read again at click time, so an index that no longer exists gives null and
            // the click does nothing.
            if(stream != null) switchPositionOfStream(streamSelected, stream);
        } else if (item.getGroupId() == 2) {
            // shown items
            MyLiveStreaming_Stream stream = getLiveStreamAtIndex(item.getItemId());
            if(stream != null)  switchPositionOfStream(streamSelected, stream);
        }
    }

    /**
     * Popup for a visible tile: a profile entry plus one switch entry per hidden stream, whose
     * item id is its index in streamsNotShown.
     */
    private void openShownPersonInfo(View v) {
        // *** Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(MyLiveStreamingActivity.this, v);

        // *** item selected
        popup.getMenu().add(0, 0, 0, getString(R.string.strlocStreaming_Options_Info));
        // Held while building the entries so the list is not refilled while the loop reads it.
        synchronized (streamsNotShown) {
            for(int i = 0; i < streamsNotShown.size(); i++) {
                MyLiveStreaming_Stream s = streamsNotShown.get(i);
                String fullName = "";
                String userId = s.getUserId();
                // A stream with an empty user id still gets an entry, showing only the prefix text
                // without a name.
                if(!MyLC_Utils.isStringEmptyOrNull(userId)) {
                    MyLC_User_Public u = MyLiveChat.dbManager.usersPublicDBManager.getUserPublicById(userId);
                     // A user id that the local database does not know gets no entry, so item ids
                     // can skip numbers.
                     if(u == null) continue;
                     fullName =  u.details.fullName();
                }
                String title = getString(R.string.strlocStreaming_Options_Switch_Here_Person) + " " + fullName;
                // Group 1 marks hidden-stream entries for onPopupMenuItemSelected; the item id is
                // the index at build time.
                popup.getMenu().add(1, i,0,title);
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onPopupMenuItemSelected(item);
                return true;
            }
        });

        //displaying the popup
        popup.show();
    }

    /**
     * Popup for a hidden stream: a profile entry plus one switch entry per visible tile.
     */
    private void openNotShownPersonInfo(View v) {
        // *** Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(MyLiveStreamingActivity.this, v);

        // *** item selected
        popup.getMenu().add(0, 0, 0, getString(R.string.strlocStreaming_Options_Info));
        // count is the tile count of the current layout, limited by the stream count below: with
        // six tiles and four streams, positions 1 to 4 are offered.
        int count = 1;
        if(currentVisualizationType == 4) {
            count = 4;
        } else if(currentVisualizationType == 6) {
            count = 6;
        }else {
            count = 1;
        }

        for (int i = 0; (i < count && i < streams.size()) ; i++) {
            // Positions are shown 1-based while the item id stays the 0-based index into streams.
            String title = getString(R.string.strlocStreaming_Options_Switch_To_Pos) + " " + (i + 1);
            popup.getMenu().add(2, i,0,title);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onPopupMenuItemSelected(item);
                return true;
            }
        });

        //displaying the popup
        popup.show();
    }

    /**
     * Opens the profile screen of streamSelected's user, which every popup opener sets before
     * showing its menu; the screen opens only after the lookup returns a user.
     */
    private void openInfoUserSelected() {
        String userId = streamSelected.getUserId();
        // No user id means there is no profile to open, so the menu choice does nothing.
        if( userId == null || MyUtils.isStringEmptyOrNull(userId) ) return;
        MyLiveChat.dataManager.usersPublicManager.getUserPublic(userId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
            @Override
            public void onDone(MyLC_User_Public mlcup) {
                // A lookup without a user, or one that ends in an error, opens nothing; the extras
                // below turn off sending messages from the profile screen.
                if(mlcup == null) return;

                // *** Open Info
                Intent ii = new Intent(mContext, MyContactProfileActivity.class);
                Bundle b = new Bundle();
                b.putString("BUNDLE_KEY_USER_ID", userId);
                b.putBoolean("BUNDLE_KEY_ENABLE_SEND_MESSAGE", false);
                ii.putExtras(b);
                mContext.startActivity(ii);
            }

            @Override
            public void onDoneWithError(MyLC_User_Public mlcup, MyLC_Error e) {

            }
        });

    }
}
