/*
 * Holds one DB_POSTS row as plain fields: a nullable row id, four text ids, three text payloads
 * and a creation timestamp. DB_PostsDao fills instances from cursor rows and reads the getters
 * back when it binds insert or update statements, so each field matches one column.
 */
package com.meldazo.mylivechat.data.entities;

/**
 * Entity mapped to table "DB_POSTS".
 */
public class DB_Posts {

    /**
     * Stays null until the row is inserted. The DAO then stores the SQLite row id here, and a null
     * value tells it the entity has no key yet.
     */
    private Long id;
    private String postId;
    private String ownerId;
    private String sectionId;
    private String conversationId;
    private String json_main;
    private String json_details;
    private String json_counters;
    /**
     * This is a primitive, so it is 0 when never set and is never null, which fits the NOT NULL
     * column it is saved to.
     */
    private long timestamp_creation;

    public DB_Posts() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getPostId() { return postId; }
    public void setPostId(String postId) { this.postId = postId; }
    public String getOwnerId() { return ownerId; }
    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }
    public String getSectionId() { return sectionId; }
    public void setSectionId(String sectionId) { this.sectionId = sectionId; }
    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public String getJson_main() { return json_main; }
    public void setJson_main(String json_main) { this.json_main = json_main; }
    public String getJson_details() { return json_details; }
    public void setJson_details(String json_details) { this.json_details = json_details; }
    public String getJson_counters() { return json_counters; }
    public void setJson_counters(String json_counters) { this.json_counters = json_counters; }
    public long getTimestamp_creation() { return timestamp_creation; }
    public void setTimestamp_creation(long timestamp_creation) { this.timestamp_creation = timestamp_creation; }

}
