package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the main media for a post are updated and saved to the local database
 */
public class NotificationPostMainMediaUpdated {
    public String postId;

    /**
     * Id of the post whose main media changed, set once.
     */
    public NotificationPostMainMediaUpdated(String postId) {
        this.postId = postId;
    }
}
