package com.opentok.android;

/**
 * Stand-in for the OpenTok SDK's video renderer. Nothing is drawn, so styles have no effect.
 */
public abstract class BaseVideoRenderer {

    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";

    public void setStyle(String key, String value) {
    }
}
