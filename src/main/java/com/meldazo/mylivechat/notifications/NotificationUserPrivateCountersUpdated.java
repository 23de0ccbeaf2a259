package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the private counters for a user have been updated and saved to the local database
 */
public class NotificationUserPrivateCountersUpdated {

    /**
     * Carries no id, unlike the public counters event, which names a user.
     */
    public NotificationUserPrivateCountersUpdated() {
    }
}
