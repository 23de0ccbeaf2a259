/*
 * Plays a local video file, named by a path extra, in a VideoView and closes the activity when
 * playback ends. onCreate posts a message to the activity's own Handler, and the handler then sets
 * the path, starts playback and installs the completion listener. A separate MediaPlayer field can
 * instead be driven through playVideo onto _videoHolder; onDestroy releases that player. The
 * SurfaceHolder callbacks have empty bodies.
 */
package com.meldazo.chat.reumalive.activities.media;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.widget.MediaController;
import android.widget.VideoView;

import com.meldazo.chat.reumalive.R;

import java.io.File;
import java.io.FileInputStream;

public class MyVideoPlayerActivity extends Activity implements SurfaceHolder.Callback {
    public static final String KEY_VIDEO_PATH = "KEY_VIDEO_PATH";
    private static final int ACTION_CHANGE_INFO = 1;
    private VideoView _UIVideo;
    MediaPlayer _mediaPlayer = new MediaPlayer();
    SurfaceHolder _videoHolder;
    private String videoPath;
    private boolean hasActiveHolder = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_video_player);

        this.videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
        _UIVideo = (VideoView) findViewById(R.id.VideoPlayerView);

        MediaController mediaController =new MediaController(MyVideoPlayerActivity.this);
        mediaController.setAnchorView(_UIVideo);

        _UIVideo.setMediaController(new MediaController(MyVideoPlayerActivity.this));

        // The Handler was built on the main thread, so this message is handled in a later turn of
        // the main loop, after onCreate returns.
        handler.sendEmptyMessage(MyVideoPlayerActivity.ACTION_CHANGE_INFO);
    }

    /**
     * Reacts only to ACTION_CHANGE_INFO; any other message code is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MyVideoPlayerActivity.ACTION_CHANGE_INFO:
                    _UIVideo.setVideoPath(videoPath);

                    _UIVideo.requestFocus();
                    _UIVideo.start();
                    // Completion closes the activity, so a finished video returns to the previous
                    // screen.
                    _UIVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            finish();
                        }
                    });
                    break;
            }
        }
    };

    private void playVideo() {
        try {
            File videoFile = new File(videoPath);
            // The stream supplies a file descriptor because MediaPlayer is given the descriptor
            // rather than the path.
            FileInputStream videoFileInputStream = new FileInputStream(videoFile);

            _mediaPlayer.setDataSource(videoFileInputStream.getFD());
            _mediaPlayer.setDisplay(_videoHolder);
            // prepare() is synchronous and must finish before start(); any failure here lands in
            // the catch below.
            _mediaPlayer.prepare();
            _mediaPlayer.start();

            _mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    MyVideoPlayerActivity.this.finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onDestroy() {
        // Releases the player's resources before the activity is torn down; the MediaPlayer cannot
        // be reused afterwards.
        _mediaPlayer.release();
        super.onDestroy();
    }
}
