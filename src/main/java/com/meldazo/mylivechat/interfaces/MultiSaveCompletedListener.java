/*
 * Callback that takes a status string and a variable number of id strings.
 */
package com.meldazo.mylivechat.interfaces;

public interface MultiSaveCompletedListener {
    void onSaved(String status, String... id);
}
