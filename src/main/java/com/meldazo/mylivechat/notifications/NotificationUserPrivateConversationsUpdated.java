package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the private conversations for a user have been updated and saved to the local database
 */
public class NotificationUserPrivateConversationsUpdated {
    public String userId;
    public String conversationId;

    /**
     * User id comes first, conversation id second; a swap of these Strings still compiles.
     */
    public NotificationUserPrivateConversationsUpdated(String userId, String conversationId) {
        this.userId = userId;
        this.conversationId = conversationId;
    }
}
