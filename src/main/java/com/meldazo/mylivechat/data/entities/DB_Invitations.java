/*
 * Mutable holder for one DB_INVITATIONS row, filled and read by DB_InvitationsDao through its
 * getters and setters.
 */
package com.meldazo.mylivechat.data.entities;

/**
 * Entity mapped to table "DB_INVITATIONS".
 */
public class DB_Invitations {

    /**
     * Null until inserted; the DAO then stores the assigned row id here.
     */
    private Long id;
    private String invitationId;
    private String userId;
    private String status;
    private String json_details;
    /**
     * Primitive, so it cannot be null. A new object holds 0, and the DAO binds it to a NOT NULL
     * column on every write.
     */
    private long timestamp_creation;

    public DB_Invitations() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getInvitationId() { return invitationId; }
    public void setInvitationId(String invitationId) { this.invitationId = invitationId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getJson_details() { return json_details; }
    public void setJson_details(String json_details) { this.json_details = json_details; }
    public long getTimestamp_creation() { return timestamp_creation; }
    public void setTimestamp_creation(long timestamp_creation) { this.timestamp_creation = timestamp_creation; }

}
