/*
 * Extends the typed per-item error callback and redeclares its three methods, adding onMainFinised
 * with a main value of type MI and an error that return a boolean.
 */
package com.meldazo.mylivechat.interfaces;

public interface RepetitiveCompletionListenerWithMainTaskAndError<MI,I,ERROR> extends RepetitiveCompletionListenerWithError<I,ERROR> {
    boolean onItem(I e);
    void onItemError(I e,ERROR error);
    void onDone();
    boolean onMainFinised(MI e,ERROR error);
}
