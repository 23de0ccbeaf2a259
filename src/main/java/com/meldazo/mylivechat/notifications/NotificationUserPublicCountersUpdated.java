package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the public counters for a user have been updated and saved to the local database
 */
public class NotificationUserPublicCountersUpdated {
    public String userId;

    /**
     * Id of the user whose public counters were saved.
     */
    public NotificationUserPublicCountersUpdated(String userId) {
        this.userId = userId;
    }
}
