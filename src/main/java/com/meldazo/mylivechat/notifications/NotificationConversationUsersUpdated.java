package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the users for a conversation are updated and saved to the local database
 */
public class NotificationConversationUsersUpdated {
    /**
     * Id of the conversation whose users were saved, set once.
     */
    public String conversationId;

    public NotificationConversationUsersUpdated(String conversationId) {
        this.conversationId = conversationId;
    }
}
