/*
 * Keeps the given stream, a settable listener and a renderer overriding nothing; the context only
 * builds the view.
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the OpenTok SDK's SubscriberKit: plays one remote stream. The video view is a plain
 * empty View.
 */
public class SubscriberKit {

    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);
        void onDisconnected(SubscriberKit subscriber);
        void onError(SubscriberKit subscriber, OpentokError error);
    }

    SubscriberListener listener;
    private final Stream stream;
    private final View view;
    private final BaseVideoRenderer renderer = new BaseVideoRenderer() {};

    SubscriberKit(Context context, Stream stream) {
        this.stream = stream;
        this.view = new View(context);
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public void setSubscriberListener(SubscriberListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public Stream getStream() {
        return stream;
    }
}
