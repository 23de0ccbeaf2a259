package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after a media is downloaded to local storage
 */
public class NotificationMediaDownloadCompleted {
    /**
     * Id of the media now available in local storage.
     */
    public String mediaId;

    public NotificationMediaDownloadCompleted(String mediaId) {
        this.mediaId = mediaId;
    }
}
