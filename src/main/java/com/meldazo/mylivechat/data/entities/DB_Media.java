/*
 * Mutable holder for one DB_MEDIA row, with a getter and setter per column. DB_MediaDao writes
 * every field through the getters in bindValues and sets them from a cursor in readEntity. Twelve
 * fields are nullable references, including the id; the last three are primitive longs that always
 * carry a value.
 */
package com.meldazo.mylivechat.data.entities;

/**
 * Entity mapped to table "DB_MEDIA".
 */
public class DB_Media {

    /**
     * Null until inserted; after insert the DAO stores the row id here.
     */
    private Long id;
    private String mediaId;
    private String ownerId;
    private String media_type;
    private String data_path;
    private String data_url;
    private String data_status;
    /**
     * Held as a String and stored in a TEXT column, not as a number.
     */
    private String data_size;
    /**
     * The thumbnail path, URL and status are columns separate from the data_* ones, so each is
     * stored and read independently of the main item's values.
     */
    private String thumbnail_data_path;
    private String thumbnail_url;
    private String thumbnail_data_status;
    private String caption;
    /**
     * This and the next two fields are primitives that default to 0 on a new object and map to NOT
     * NULL INTEGER columns, so they are always written and never read back as null.
     */
    private long thumbnail_width;
    private long thumbnail_height;
    private long timestamp_update;

    public DB_Media() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getMediaId() { return mediaId; }
    public void setMediaId(String mediaId) { this.mediaId = mediaId; }
    public String getOwnerId() { return ownerId; }
    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }
    public String getMedia_type() { return media_type; }
    public void setMedia_type(String media_type) { this.media_type = media_type; }
    public String getData_path() { return data_path; }
    public void setData_path(String data_path) { this.data_path = data_path; }
    public String getData_url() { return data_url; }
    public void setData_url(String data_url) { this.data_url = data_url; }
    public String getData_status() { return data_status; }
    public void setData_status(String data_status) { this.data_status = data_status; }
    public String getData_size() { return data_size; }
    public void setData_size(String data_size) { this.data_size = data_size; }
    public String getThumbnail_data_path() { return thumbnail_data_path; }
    public void setThumbnail_data_path(String thumbnail_data_path) { this.thumbnail_data_path = thumbnail_data_path; }
    public String getThumbnail_url() { return thumbnail_url; }
    public void setThumbnail_url(String thumbnail_url) { this.thumbnail_url = thumbnail_url; }
    public String getThumbnail_data_status() { return thumbnail_data_status; }
    public void setThumbnail_data_status(String thumbnail_data_status) { this.thumbnail_data_status = thumbnail_data_status; }
    public String getCaption() { return caption; }
    public void setCaption(String caption) { this.caption = caption; }
    public long getThumbnail_width() { return thumbnail_width; }
    public void setThumbnail_width(long thumbnail_width) { this.thumbnail_width = thumbnail_width; }
    public long getThumbnail_height() { return thumbnail_height; }
    public void setThumbnail_height(long thumbnail_height) { this.thumbnail_height = thumbnail_height; }
    public long getTimestamp_update() { return timestamp_update; }
    public void setTimestamp_update(long timestamp_update) { this.timestamp_update = timestamp_update; }

}
