package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the recipients for a message are updated and saved to the local database
 */
public class NotificationMessageRecipientUpdated {
    public String messageId;
    public String conversationId;

    /**
     * The first argument becomes messageId; both arguments are Strings, so order matters.
     */
    public NotificationMessageRecipientUpdated(String id, String conversationId) {
        this.messageId = id;
        this.conversationId = conversationId;
    }
}
