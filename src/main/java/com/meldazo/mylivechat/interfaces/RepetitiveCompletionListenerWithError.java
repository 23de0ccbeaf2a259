/*
 * Like the per-item callback, but each error carries the failing item and a typed error.
 */
package com.meldazo.mylivechat.interfaces;

public interface RepetitiveCompletionListenerWithError<ITEM,ERROR> {
    boolean onItem(ITEM e);
    void onItemError(ITEM item,ERROR error);
    void onDone();
}
