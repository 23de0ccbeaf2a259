/*
 * Holds one DB_USER_PRIVATE row, pairing a user id with two text payloads. DB_User_PrivateDao sets
 * these fields from cursors and reads them when binding statements.
 */
package com.meldazo.mylivechat.data.entities;

/**
 * Entity mapped to table "DB_USER_PRIVATE".
 */
public class DB_User_Private {

    /**
     * Null marks an entity that has not been inserted yet.
     */
    private Long id;
    private String userId;
    private String json_details;
    private String json_counters;

    public DB_User_Private() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getJson_details() { return json_details; }
    public void setJson_details(String json_details) { this.json_details = json_details; }
    public String getJson_counters() { return json_counters; }
    public void setJson_counters(String json_counters) { this.json_counters = json_counters; }

}
