/*
 * Mutable holder for one DB_MESSAGES row, with a getter and setter per column. DB_MessagesDao
 * fills it from a cursor in readEntity and reads it through the getters when binding statements.
 * Every field is a nullable reference except timestamp_creation, a primitive long. The fields
 * follow the column order the DAO uses, though only the DAO depends on that order.
 */
package com.meldazo.mylivechat.data.entities;

/**
 * Entity mapped to table "DB_MESSAGES".
 */
public class DB_Messages {

    /**
     * Null until inserted; the DAO then stores the assigned row id here.
     */
    private Long id;
    private String messageId;
    private String ownerId;
    private String status;
    private String conversationId;
    private String conversation_type;
    private String message_type;
    /**
     * Primitive, so a new object holds 0. The DAO always binds it to a NOT NULL column, and it is
     * the only field that can never come back null.
     */
    private long timestamp_creation;
    /**
     * These three text fields are kept exactly as given; nothing in this class parses or checks
     * their content.
     */
    private String json_details;
    private String json_media;
    private String json_recipients;

    public DB_Messages() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getOwnerId() { return ownerId; }
    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public String getConversation_type() { return conversation_type; }
    public void setConversation_type(String conversation_type) { this.conversation_type = conversation_type; }
    public String getMessage_type() { return message_type; }
    public void setMessage_type(String message_type) { this.message_type = message_type; }
    public long getTimestamp_creation() { return timestamp_creation; }
    public void setTimestamp_creation(long timestamp_creation) { this.timestamp_creation = timestamp_creation; }
    public String getJson_details() { return json_details; }
    public void setJson_details(String json_details) { this.json_details = json_details; }
    public String getJson_media() { return json_media; }
    public void setJson_media(String json_media) { this.json_media = json_media; }
    public String getJson_recipients() { return json_recipients; }
    public void setJson_recipients(String json_recipients) { this.json_recipients = json_recipients; }

}
