package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the OpenTok SDK's Session (a hosted video service, not served here). It has no
 * server: connect succeeds for any token, the local publisher's stream is reported back, and
 * remote streams come only from the test hooks injectStream and dropStream. Every callback is
 * posted to the main looper, as the app expects.
 */
public class Session {

    public interface SessionListener {
        void onConnected(Session session);
        void onDisconnected(Session session);
        void onStreamReceived(Session session, Stream stream);
        void onStreamDropped(Session session, Stream stream);
        void onError(Session session, OpentokError error);
    }

    public static class Builder {
        // With no server behind it, the key and session id select nothing.
        public Builder(Context context, String apiKey, String sessionId) {
        }

        public Session build() {
            return new Session();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SessionListener listener;
    private boolean connected;

    private Session() {
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    /**
     * A blank token fails as the service would; any other token connects.
     */
    public void connect(String token) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.trim().isEmpty()) {
                    listener.onError(Session.this, new OpentokError("Invalid token"));
                    return;
                }
                connected = true;
                listener.onConnected(Session.this);
            }
        });
    }

    public void disconnect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected)
                    return;
                connected = false;
                listener.onDisconnected(Session.this);
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void publish(PublisherKit publisher) {
        publisher.stream = new Stream(UUID.randomUUID().toString(), publisher.name, publisher.getPublishAudio(), publisher.getPublishVideo());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (publisher.listener != null)
                    publisher.listener.onStreamCreated(publisher, publisher.stream);
            }
        });
    }

    public void subscribe(SubscriberKit subscriber) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected && subscriber.listener != null)
                    subscriber.listener.onConnected(subscriber);
            }
        });
    }

    public void unsubscribe(SubscriberKit subscriber) {
    }

    /**
     * Test hook: another participant starts publishing.
     */
    public Stream injectStream(String name, boolean hasAudio, boolean hasVideo) {
        Stream stream = new Stream(UUID.randomUUID().toString(), name, hasAudio, hasVideo);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected)
                    listener.onStreamReceived(Session.this, stream);
            }
        });
        return stream;
    }

    /**
     * Test hook: that participant stops publishing.
     */
    public void dropStream(Stream stream) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected)
                    listener.onStreamDropped(Session.this, stream);
            }
        });
    }
}
