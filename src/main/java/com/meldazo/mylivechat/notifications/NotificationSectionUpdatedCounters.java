package com.meldazo.mylivechat.notifications;

/**
 * This notification is sent after the counters for a section are updated and saved to the local database
 */
public class NotificationSectionUpdatedCounters {
    /**
     * Posted by the sections network manager after each counter change is saved.
     */
    public String sectionId;

    public NotificationSectionUpdatedCounters(String sectionId) {
        this.sectionId = sectionId;
    }
}
