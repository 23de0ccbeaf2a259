package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the details for a conversation are updated and saved to the local database
 */
public class NotificationConversationDetailsUpdated {
    /**
     * Id of the conversation whose details were saved, set once.
     */
    public String conversationId;

    public NotificationConversationDetailsUpdated(String conversationId) {
        this.conversationId = conversationId;
    }
}
