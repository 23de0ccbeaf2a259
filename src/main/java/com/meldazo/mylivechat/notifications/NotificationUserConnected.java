package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent every time the user has returned network connection
 */
public class NotificationUserConnected {

    /**
     * Carries no data; the event type alone signals the connection.
     */
    public NotificationUserConnected() {
    }
}
