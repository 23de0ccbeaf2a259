/*
 * Callback with a success method and a failure method that carries an error string.
 */
package com.meldazo.mylivechat.interfaces;

public interface CompletionListener {
    void onDone();
    void onDoneWithError(String error);
}
