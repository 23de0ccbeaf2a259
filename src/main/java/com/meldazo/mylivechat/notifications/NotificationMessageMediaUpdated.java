package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the media for a message is updated and saved to the local database
 */
public class NotificationMessageMediaUpdated {
    public String messageId;
    public String conversationId;
    public String mediaId;

    /**
     * Order is message, then conversation, then media; all are Strings, so a swap still compiles.
     */
    public NotificationMessageMediaUpdated(String messageId, String conversationId, String mediaId) {
        this.messageId = messageId;
        this.conversationId = conversationId;
        this.mediaId = mediaId;
    }
}
