/*
 * Holds one DB_SECTIONS row: a nullable row id, a section id and two text payloads. DB_SectionsDao
 * fills these fields from cursor rows and reads them back when binding statements.
 */
package com.meldazo.mylivechat.data.entities;

/**
 * Entity mapped to table "DB_SECTIONS".
 */
public class DB_Sections {

    /**
     * Stays null until an insert gives the entity its row id.
     */
    private Long id;
    private String sectionId;
    private String json_details;
    private String json_counters;

    public DB_Sections() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getSectionId() { return sectionId; }
    public void setSectionId(String sectionId) { this.sectionId = sectionId; }
    public String getJson_details() { return json_details; }
    public void setJson_details(String json_details) { this.json_details = json_details; }
    public String getJson_counters() { return json_counters; }
    public void setJson_counters(String json_counters) { this.json_counters = json_counters; }

}
