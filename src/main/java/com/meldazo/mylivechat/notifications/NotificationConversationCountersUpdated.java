package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the counters for a conversation are updated and saved to the local database
 */
public class NotificationConversationCountersUpdated {
    /**
     * Id of the conversation whose counters were saved, set once.
     */
    public String conversationId;

    public NotificationConversationCountersUpdated(String conversationId) {
        this.conversationId = conversationId;
    }
}
