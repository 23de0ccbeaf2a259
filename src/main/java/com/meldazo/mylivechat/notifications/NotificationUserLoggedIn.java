package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent every time the current user successfully logs in
 */
public class NotificationUserLoggedIn {

    /**
     * Stores the given id in the userId field declared below.
     */
    public NotificationUserLoggedIn(String userId) {
        this.userId = userId;
    }

    public String userId;
}
