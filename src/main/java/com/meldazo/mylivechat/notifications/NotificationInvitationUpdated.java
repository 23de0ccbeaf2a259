package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the details for an invitation are updated and saved to the local database
 */
public class NotificationInvitationUpdated {
    /**
     * Id of the invitation whose details changed, set once.
     */
    public String invitationId;

    public NotificationInvitationUpdated(String invitationId) {
        this.invitationId = invitationId;
    }
}
