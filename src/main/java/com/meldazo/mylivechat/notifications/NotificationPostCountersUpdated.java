package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the counters for a post are updated and saved to the local database
 */
public class NotificationPostCountersUpdated {
    public String postId;

    /**
     * Id of the post whose counters were saved, set once.
     */
    public NotificationPostCountersUpdated(String postId) {
        this.postId = postId;
    }
}
