package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent if the main public constants have been updated
 */
public class NotificationConstantsUpdated {
    /**
     * Carries no data; the event type alone signals the change.
     */
    public NotificationConstantsUpdated() {
    }
}
