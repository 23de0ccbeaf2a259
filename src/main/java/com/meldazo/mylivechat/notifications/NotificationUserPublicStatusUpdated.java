package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the status for a user have been updated and saved to the local database
 */
public class NotificationUserPublicStatusUpdated {

    public String userId;

    /**
     * Id of the user whose status was saved.
     */
    public NotificationUserPublicStatusUpdated(String userId) {
        this.userId = userId;
    }
}
