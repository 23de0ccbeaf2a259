package com.opentok.android;

/**
 * Stand-in for the OpenTok SDK's error value.
 */
public class OpentokError {

    private final String message;

    OpentokError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
