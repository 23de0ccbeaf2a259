package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the main details for a post are updated and saved to the local database
 */
public class NotificationPostMainUpdated {
    public String postId;

    /**
     * Id of the post whose main details changed, set once.
     */
    public NotificationPostMainUpdated(String postId) {
        this.postId = postId;
    }
}
