package com.meldazo.mylivechat.data.entities;

/**
 * Entity mapped to table "DB_USER_PUBLIC".
 */
public class DB_User_Public {

    private Long id;
    private String userId;
    private String ownerId;
    private String status;
    private String firstname;
    private String lastname;
    private String city;
    private String affiliation;
    private String specialization;
    private String json_details;
    private String json_counters;
    private String json_status;

    public DB_User_Public() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getOwnerId() { return ownerId; }
    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getFirstname() { return firstname; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public String getLastname() { return lastname; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getAffiliation() { return affiliation; }
    public void setAffiliation(String affiliation) { this.affiliation = affiliation; }
    public String getSpecialization() { return specialization; }
    public void setSpecialization(String specialization) { this.specialization = specialization; }
    public String getJson_details() { return json_details; }
    public void setJson_details(String json_details) { this.json_details = json_details; }
    public String getJson_counters() { return json_counters; }
    public void setJson_counters(String json_counters) { this.json_counters = json_counters; }
    public String getJson_status() { return json_status; }
    public void setJson_status(String json_status) { this.json_status = json_status; }

}
