/*
 * Callback with a typed value in both methods; the failure method also carries a typed error.
 */
package com.meldazo.mylivechat.interfaces;

public interface CompletionListenerWithDataAndError<DATA,ERROR> {
    void onDone(DATA e);
    void onDoneWithError(DATA e, ERROR error);
}
