/*
 * Callback whose success method carries a typed result and whose failure method carries an error
 * string.
 */
package com.meldazo.mylivechat.interfaces;

public interface CompletionListenerWithData<E> {
    void onDone(E data);
    void onDoneWithError(String error);
}
