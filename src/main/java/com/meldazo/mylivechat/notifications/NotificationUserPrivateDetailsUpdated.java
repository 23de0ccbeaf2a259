package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the private details for a user have been updated and saved to the local database
 */
public class NotificationUserPrivateDetailsUpdated {

    /**
     * Carries no id, unlike the public details event, which names a user.
     */
    public NotificationUserPrivateDetailsUpdated() {
    }
}
