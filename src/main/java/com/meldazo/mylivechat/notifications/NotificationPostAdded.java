package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after a new post is added and saved to the local database
 */
public class NotificationPostAdded {
    public String postId;

    /**
     * The single argument is stored as postId.
     */
    public NotificationPostAdded(String id) {
        this.postId = id;
    }
}
