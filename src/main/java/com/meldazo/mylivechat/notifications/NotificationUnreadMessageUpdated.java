package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the unread status of a message has been updated and saved to the local database
 */
public class NotificationUnreadMessageUpdated {

    public String messageId;
    public String conversationId;

    /**
     * Message id comes first, then conversation id; both are Strings, so order matters.
     */
    public NotificationUnreadMessageUpdated(String messageId, String conversationId) {
        this.messageId = messageId;
        this.conversationId = conversationId;
    }
}
