package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after a new message is added and saved to the local database
 */
public class NotificationMessageAdded {
    public String messageId;
    public String conversationId;

    /**
     * The first argument is stored as messageId, the second as conversationId.
     */
    public NotificationMessageAdded(String id, String conversationId) {
        this.messageId = id;
        this.conversationId = conversationId;
    }
}
