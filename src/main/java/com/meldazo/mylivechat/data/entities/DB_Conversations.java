/*
 * Plain mutable holder for one row of the DB_CONVERSATIONS table, with one field per column and a
 * getter and setter for each. DB_ConversationsDao fills it from a cursor in readEntity and reads
 * it back through these getters when binding an insert or update statement. The field set here
 * must stay in step with the column order kept in that DAO.
 */
package com.meldazo.mylivechat.data.entities;

/**
 * Entity mapped to table "DB_CONVERSATIONS".
 */
public class DB_Conversations {

    /**
     * Null until the row is inserted; the DAO then writes the assigned row id here, and hasKey
     * treats null as not yet stored.
     */
    private Long id;
    private String conversationId;
    private String ownerId;
    private String conversation_type;
    private String json_details;
    private String json_users;
    private String json_counters;
    private String json_last_message;

    public DB_Conversations() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public String getOwnerId() { return ownerId; }
    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }
    public String getConversation_type() { return conversation_type; }
    public void setConversation_type(String conversation_type) { this.conversation_type = conversation_type; }
    public String getJson_details() { return json_details; }
    public void setJson_details(String json_details) { this.json_details = json_details; }
    public String getJson_users() { return json_users; }
    public void setJson_users(String json_users) { this.json_users = json_users; }
    public String getJson_counters() { return json_counters; }
    public void setJson_counters(String json_counters) { this.json_counters = json_counters; }
    public String getJson_last_message() { return json_last_message; }
    public void setJson_last_message(String json_last_message) { this.json_last_message = json_last_message; }

}
