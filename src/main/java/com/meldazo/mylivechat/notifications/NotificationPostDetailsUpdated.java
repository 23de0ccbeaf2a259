package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the details for a post are updated and saved to the local database
 */
public class NotificationPostDetailsUpdated {
    public String postId;

    /**
     * The single argument is stored as postId.
     */
    public NotificationPostDetailsUpdated(String id) {
        this.postId = id;
    }
}
