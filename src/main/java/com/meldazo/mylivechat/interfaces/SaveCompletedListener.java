/*
 * Callback that takes a status string and one id string.
 */
package com.meldazo.mylivechat.interfaces;

public interface SaveCompletedListener {
    void onSaved(String status,String id);
}
