/*
 * Wraps one OpenTok Stream together with the Subscriber attached to it. Every read accessor falls
 * back to an empty string or false while no stream is set, so callers need no null checks. The
 * user id is read from the stream name.
 */
package com.meldazo.chat.reumalive.activities.streaming;

import com.opentok.android.Stream;
import com.opentok.android.Subscriber;

public class MyLiveStreaming_Stream {
    private Stream stream; // OpenTok service stream
    /**
     * A null value means this stream is not currently subscribed.
     */
    private Subscriber subscriber; // OpenTok service library object to display video from another client
    private int customIndex;

    // Getters & Setters

    public void setStream(Stream s)
    {
        stream = s;
    }

    public Stream getStream()
    {
        return stream;
    }

    public void subscribe(Subscriber s)
    {
        subscriber = s;
    }

    public void unsubscribe()
    {
        subscriber = null;
    }

    public Subscriber getSubscriber()
    {
        return subscriber;
    }

    /**
     * Returns the same value as getName, so an empty result means no stream is set or the stream
     * has no name.
     */
    public String getUserId()
    {
        return getName();
    }

    /**
     * Returns an empty string when no stream is set, so the result is never null from this class
     * itself.
     */
    public String getId()
    {
        String ret = "";

        if (stream != null)
        {
            ret = stream.getStreamId();
        }

        return ret;
    }

    public String getName()
    {
        String ret = "";

        if (stream != null)
        {
            ret = stream.getName(); // name is userId
        }

        return ret;
    }

    /**
     * Reports false both when no stream is attached and when the stream carries no audio.
     */
    public boolean isAudioActive()
    {
        boolean ret = false;

        if (stream != null)
        {
            ret = stream.hasAudio();
        }

        return ret;
    }

    public boolean isVideoActive()
    {
        boolean ret = false;

        if (stream != null)
        {
            ret = stream.hasVideo();
        }

        return ret;
    }
}
