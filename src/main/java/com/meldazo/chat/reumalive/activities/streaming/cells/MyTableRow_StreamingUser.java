/*
 * Draws one streaming participant as a table row with a name label and on/off icon pairs for audio
 * and video. setStream blanks the name, starts an asynchronous lookup of the user's public profile
 * and sets the icons at once. The name is filled in later on the main thread. boundUserId guards
 * against a row that has been recycled for another stream before the lookup returns.
 */
package com.meldazo.chat.reumalive.activities.streaming.cells;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.activities.streaming.MyLiveStreaming_Stream;
import com.meldazo.chat.reumalive.mygui.MyTableRow;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.users.MyLC_User_Public;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.mylivechat.utils.MyLC_Utils;

public class MyTableRow_StreamingUser extends MyTableRow {

    protected TextView usernameLabel;
    protected ImageView btnAudioON;
    protected ImageView btnAudioOFF;
    protected ImageView btnVideoON;
    protected ImageView btnVideoOFF;
    /**
     * Holds the user id of the stream most recently bound; late profile results are compared
     * against it.
     */
    private String boundUserId;

    public MyTableRow_StreamingUser(Context context)
    {
        super(context);
    }

    @Override
    protected void inflate()
    {
        // The layout is inflated without a parent, so it gets no layout params from a container.
        mainContainer = LayoutInflater.from(context).inflate(R.layout.my_row_streaming_user, null);
    }

    @Override
    protected void init()
    {
        // The parent's init runs first, and then the row-specific views are looked up in
        // mainContainer.
        super.init();

        usernameLabel = mainContainer.findViewById(R.id.my_row_streaming_username);
        btnAudioON = mainContainer.findViewById(R.id.my_row_streaming_audio_on);
        btnAudioOFF = mainContainer.findViewById(R.id.my_row_streaming_audio_off);
        btnVideoON = mainContainer.findViewById(R.id.my_row_streaming_video_on);
        btnVideoOFF = mainContainer.findViewById(R.id.my_row_streaming_video_off);

        // colors
        mainContainer.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setStream(MyLiveStreaming_Stream s)
    {
        // Blanking the label first stops a recycled row from showing the previous user's name
        // while the new lookup is pending.
        this.usernameLabel.setText("");

        String userId = s.getUserId();
        this.boundUserId = userId;
        // No lookup is made for an empty or null id, so the label stays blank for nameless
        // streams.
        if (MyLC_Utils.isStringEmptyOrNull(userId) == false)
        {
            MyLiveChat.dataManager.usersPublicManager.getUserPublic(userId, new CompletionListenerWithDataAndError<MyLC_User_Public, MyLC_Error>() {
                @Override
                public void onDone(MyLC_User_Public item) {
                    // A null profile leaves the label blank.
                    if (item == null) {
                        return;
                    }

                    // The label is changed on the main looper, whatever thread the profile
                    // callback runs on.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Use item to edit this row, unless it has been rebound to another user
                            if (userId.equals(MyTableRow_StreamingUser.this.boundUserId)) {
                                // Example: a row is bound to user A, then recycled for user B
                                // before A's profile arrives. When A's result comes in,
                                // boundUserId is B, so A's name is dropped.
                                MyTableRow_StreamingUser.this.usernameLabel.setText(item.details.fullName());
                            }
                        }
                    });
                }

                // Lookup errors are ignored, and the label stays empty.
                @Override
                public void onDoneWithError(MyLC_User_Public item, MyLC_Error error) {
                }
            });
        }

        // audio
        if (s.isAudioActive()) {
            // Exactly one icon of each pair is visible, and the hidden one uses GONE, so it takes
            // no space.
            this.btnAudioON.setVisibility(View.VISIBLE);
            this.btnAudioOFF.setVisibility(View.GONE);
        }
        else {
            this.btnAudioON.setVisibility(View.GONE);
            this.btnAudioOFF.setVisibility(View.VISIBLE);
        }

        // video
        if (s.isVideoActive()) {
            this.btnVideoON.setVisibility(View.VISIBLE);
            this.btnVideoOFF.setVisibility(View.GONE);
        }
        else {
            this.btnVideoON.setVisibility(View.GONE);
            this.btnVideoOFF.setVisibility(View.VISIBLE);
        }
    }
}
