package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the public detailed media for a user have been updated and saved to the local database
 */
public class NotificationUserPublicDetailsMediaUpdated {
    public String userId;

    /**
     * Id of the user whose public details media changed.
     */
    public NotificationUserPublicDetailsMediaUpdated(String userId) {
        this.userId = userId;
    }
}
