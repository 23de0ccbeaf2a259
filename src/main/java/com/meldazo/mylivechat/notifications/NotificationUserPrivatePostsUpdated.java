package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the private posts for a user have been updated and saved to the local database
 */
public class NotificationUserPrivatePostsUpdated {
    public String userId;
    public String postId;

    /**
     * User id comes before post id; both are Strings, so order matters.
     */
    public NotificationUserPrivatePostsUpdated(String userId, String postId) {
        this.userId = userId;
        this.postId = postId;
    }
}
