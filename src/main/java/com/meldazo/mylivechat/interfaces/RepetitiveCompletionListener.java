/*
 * Callback with a per-item method returning boolean, a string-error method and a completion
 * method.
 */
package com.meldazo.mylivechat.interfaces;

public interface RepetitiveCompletionListener<I> {
    boolean onItem(I e);
    void onItemError(String error);
    void onDone();
}
