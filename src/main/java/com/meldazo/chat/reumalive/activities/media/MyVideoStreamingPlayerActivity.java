/*
 * Streams a video from a URL extra in a VideoView and closes the activity when playback ends.
 * onCreate posts a message to the activity's own Handler, which parses the URL, sets it as the
 * video URI, starts playback and installs the completion listener. A separate MediaPlayer field
 * can instead be fed the URL through playVideo and shown on _videoHolder; onDestroy releases that
 * player. The SurfaceHolder callbacks have empty bodies.
 */
package com.meldazo.chat.reumalive.activities.media;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.widget.MediaController;
import android.widget.VideoView;

import com.meldazo.chat.reumalive.R;

public class MyVideoStreamingPlayerActivity extends Activity implements SurfaceHolder.Callback {
    public static final String KEY_VIDEO_URL = "KEY_VIDEO_URL";
    private static final int ACTION_CHANGE_INFO = 1;
    private VideoView _UIVideo;
    MediaPlayer _mediaPlayer = new MediaPlayer();
    SurfaceHolder _videoHolder;
    private String videoUrl;
    private boolean hasActiveHolder = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_video_player);

        this.videoUrl = getIntent().getStringExtra(KEY_VIDEO_URL);
        _UIVideo = (VideoView) findViewById(R.id.VideoPlayerView);

        MediaController mediaController =new MediaController(MyVideoStreamingPlayerActivity.this);
        mediaController.setAnchorView(_UIVideo);

        _UIVideo.setMediaController(new MediaController(MyVideoStreamingPlayerActivity.this));

        // The Handler belongs to the main thread, so setup runs in a later main-loop turn, after
        // onCreate has returned.
        handler.sendEmptyMessage(MyVideoStreamingPlayerActivity.ACTION_CHANGE_INFO);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MyVideoStreamingPlayerActivity.ACTION_CHANGE_INFO:
                    // A null extra would make Uri.parse throw here, inside the handler rather than
                    // in onCreate.
                    Uri video = Uri.parse(videoUrl);
                    _UIVideo.setVideoURI(video);
                    _UIVideo.requestFocus();
                    _UIVideo.start();
                    // Completion finishes the activity, returning to the previous screen.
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
            // The audio stream type is set before setDataSource and prepare, which is when
            // MediaPlayer accepts it.
            _mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            _mediaPlayer.setDataSource(videoUrl);
            _mediaPlayer.setDisplay(_videoHolder);

            // prepare() is synchronous, so with a network URL it blocks the calling thread until
            // the player is ready.
            _mediaPlayer.prepare();
            _mediaPlayer.start();

            _mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    MyVideoStreamingPlayerActivity.this.finish();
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
        // Frees the player's resources; the MediaPlayer cannot be used after release.
        _mediaPlayer.release();
        super.onDestroy();
    }
}
