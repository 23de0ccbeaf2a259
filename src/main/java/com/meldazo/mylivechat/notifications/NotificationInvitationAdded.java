package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after a new invitation is added and saved to the local database
 */
public class NotificationInvitationAdded {
    /**
     * Id of the invitation just saved, set by the constructor.
     */
    public String invitationId;

    public NotificationInvitationAdded(String invitationId) {
        this.invitationId = invitationId;
    }
}
