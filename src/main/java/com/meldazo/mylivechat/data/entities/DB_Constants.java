/*
 * A plain row for one constant: id is the SQLite key, null until the first insert; constantId is
 * the server key used for lookups; json_details holds the serialized constant.
 */
package com.meldazo.mylivechat.data.entities;

/**
 * Entity mapped to table "DB_CONSTANTS".
 */
public class DB_Constants {

    private Long id;
    private String constantId;
    private String json_details;

    public DB_Constants() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getConstantId() { return constantId; }
    public void setConstantId(String constantId) { this.constantId = constantId; }
    public String getJson_details() { return json_details; }
    public void setJson_details(String json_details) { this.json_details = json_details; }

}
