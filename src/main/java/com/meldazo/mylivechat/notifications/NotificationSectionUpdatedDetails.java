package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the details for a section are updated and saved to the local database
 */
public class NotificationSectionUpdatedDetails {
    public String sectionId;

    /**
     * Posted after every details change is saved, with the section id.
     */
    public NotificationSectionUpdatedDetails(String id) {
        this.sectionId = id;
    }
}
