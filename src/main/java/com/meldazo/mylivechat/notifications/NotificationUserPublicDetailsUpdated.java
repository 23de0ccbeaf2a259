package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the public details for a user have been updated and saved to the local database
 */
public class NotificationUserPublicDetailsUpdated {
    public String userId;

    /**
     * Id of the user whose public details were saved.
     */
    public NotificationUserPublicDetailsUpdated(String userId) {
        this.userId = userId;
    }
}
