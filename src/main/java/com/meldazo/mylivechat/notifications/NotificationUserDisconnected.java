package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent every time the user has lost network connection
 */
public class NotificationUserDisconnected {

    /**
     * Carries no data; the event type alone signals the disconnection.
     */
    public NotificationUserDisconnected() {
    }
}
