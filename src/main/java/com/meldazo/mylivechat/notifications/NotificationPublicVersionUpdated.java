package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the app's public version is updated
 */
public class NotificationPublicVersionUpdated {
    public int version;

    /**
     * Carries the new public version number as an int.
     */
    public NotificationPublicVersionUpdated(int version) {
        this.version = version;
    }
}
