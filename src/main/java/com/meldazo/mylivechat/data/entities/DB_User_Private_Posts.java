/*
 * Holds one DB_USER_PRIVATE_POSTS row linking a user id to a post id, with a text payload and an
 * update timestamp. DB_User_Private_PostsDao fills these fields from cursors and reads them when
 * binding statements.
 */
package com.meldazo.mylivechat.data.entities;

/**
 * Entity mapped to table "DB_USER_PRIVATE_POSTS".
 */
public class DB_User_Private_Posts {

    /**
     * Null until an insert assigns the row id.
     */
    private Long id;
    private String userId;
    private String postId;
    private String json_details;
    /**
     * This is a primitive, so it defaults to 0 and fits the NOT NULL column.
     */
    private long timestamp_update;

    public DB_User_Private_Posts() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPostId() { return postId; }
    public void setPostId(String postId) { this.postId = postId; }
    public String getJson_details() { return json_details; }
    public void setJson_details(String json_details) { this.json_details = json_details; }
    public long getTimestamp_update() { return timestamp_update; }
    public void setTimestamp_update(long timestamp_update) { this.timestamp_update = timestamp_update; }

}
