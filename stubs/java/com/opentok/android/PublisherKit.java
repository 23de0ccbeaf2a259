/*
 * Holds the publisher's name, listener, stream and audio/video flags with no camera or microphone
 * behind them; the view is an empty View and the renderer ignores styles.
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the OpenTok SDK's PublisherKit: the local camera and microphone. The preview is a
 * plain empty View; Session.publish gives it its stream.
 */
public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);
        void onStreamDestroyed(PublisherKit publisher, Stream stream);
        void onError(PublisherKit publisher, OpentokError error);
    }

    final String name;
    PublisherListener listener;
    Stream stream;
    private final View view;
    private final BaseVideoRenderer renderer = new BaseVideoRenderer() {};
    private boolean publishAudio = true;
    private boolean publishVideo = true;

    PublisherKit(Context context, String name) {
        this.name = name;
        this.view = new View(context);
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
    }

    public boolean getPublishAudio() {
        return publishAudio;
    }

    public boolean getPublishVideo() {
        return publishVideo;
    }
}
