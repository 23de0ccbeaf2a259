package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent every time the current user logs out
 */
public class NotificationUserLoggedOut {

    /**
     * Carries no data; the event type alone signals the logout.
     */
    public NotificationUserLoggedOut() {
    }
}
