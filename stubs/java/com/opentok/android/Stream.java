/*
 * Holds a stream id, name and audio/video flags fixed at construction.
 */
package com.opentok.android;

/**
 * Stand-in for the OpenTok SDK's Stream: one participant's published audio/video.
 */
public class Stream {

    private final String streamId;
    private final String name;
    private final boolean audio;
    private final boolean video;

    Stream(String streamId, String name, boolean audio, boolean video) {
        this.streamId = streamId;
        this.name = name;
        this.audio = audio;
        this.video = video;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getName() {
        return name;
    }

    public boolean hasAudio() {
        return audio;
    }

    public boolean hasVideo() {
        return video;
    }
}
