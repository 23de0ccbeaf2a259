/*
 * Maps DB_Media objects to the DB_MEDIA SQLite table for greenDAO's AbstractDao, keyed by the Long
 * _id column. createTable and dropTable manage the schema. bindValues copies an entity into a
 * statement, readEntity copies a cursor row into an entity, and updateKeyAfterInsert records the
 * new row id. They share one fixed order of 15 columns, ordinals 0 to 14, so a column change has
 * to be made in Properties, createTable, bindValues and readEntity together.
 */
package com.meldazo.mylivechat.data.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

/**
 * DAO for table "DB_MEDIA".
*/
public class DB_MediaDao extends AbstractDao<DB_Media, Long> {

    public static final String TABLENAME = "DB_MEDIA";

    /**
     * Properties of entity DB_Media.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds ordinal, Java type, field name, primary-key flag and column name.
         * Ordinal N maps to bind index N+1 and cursor column offset+N.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MediaId = new Property(1, String.class, "mediaId", false, "MEDIA_ID");
        public final static Property OwnerId = new Property(2, String.class, "ownerId", false, "OWNER_ID");
        public final static Property Media_type = new Property(3, String.class, "media_type", false, "MEDIA_TYPE");
        public final static Property Data_path = new Property(4, String.class, "data_path", false, "DATA_PATH");
        public final static Property Data_url = new Property(5, String.class, "data_url", false, "DATA_URL");
        public final static Property Data_status = new Property(6, String.class, "data_status", false, "DATA_STATUS");
        public final static Property Data_size = new Property(7, String.class, "data_size", false, "DATA_SIZE");
        public final static Property Thumbnail_data_path = new Property(8, String.class, "thumbnail_data_path", false, "THUMBNAIL_DATA_PATH");
        public final static Property Thumbnail_url = new Property(9, String.class, "thumbnail_url", false, "THUMBNAIL_URL");
        public final static Property Thumbnail_data_status = new Property(10, String.class, "thumbnail_data_status", false, "THUMBNAIL_DATA_STATUS");
        public final static Property Caption = new Property(11, String.class, "caption", false, "CAPTION");
        /**
         * Ordinals 12 to 14 use long.class and are the only non-key columns declared NOT NULL.
         */
        public final static Property Thumbnail_width = new Property(12, long.class, "thumbnail_width", false, "THUMBNAIL_WIDTH");
        public final static Property Thumbnail_height = new Property(13, long.class, "thumbnail_height", false, "THUMBNAIL_HEIGHT");
        public final static Property Timestamp_update = new Property(14, long.class, "timestamp_update", false, "TIMESTAMP_UPDATE");
    }

    public DB_MediaDao(DaoConfig config) {
        super(config);
    }

    public DB_MediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the row id and fills it in when NULL
        // is inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_MEDIA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MEDIA_ID\" TEXT," + // 1: mediaId
                "\"OWNER_ID\" TEXT," + // 2: ownerId
                "\"MEDIA_TYPE\" TEXT," + // 3: media_type
                "\"DATA_PATH\" TEXT," + // 4: data_path
                "\"DATA_URL\" TEXT," + // 5: data_url
                "\"DATA_STATUS\" TEXT," + // 6: data_status
                "\"DATA_SIZE\" TEXT," + // 7: data_size
                "\"THUMBNAIL_DATA_PATH\" TEXT," + // 8: thumbnail_data_path
                "\"THUMBNAIL_URL\" TEXT," + // 9: thumbnail_url
                "\"THUMBNAIL_DATA_STATUS\" TEXT," + // 10: thumbnail_data_status
                "\"CAPTION\" TEXT," + // 11: caption
                "\"THUMBNAIL_WIDTH\" INTEGER NOT NULL," + // 12: thumbnail_width
                "\"THUMBNAIL_HEIGHT\" INTEGER NOT NULL," + // 13: thumbnail_height
                "\"TIMESTAMP_UPDATE\" INTEGER NOT NULL);"); // 14: timestamp_update
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_MEDIA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DB_Media entity) {
        // The statement can be reused. Clearing resets every parameter to NULL, so any null field
        // below, which is simply skipped, is stored as NULL rather than as the previous entity's
        // value.
        stmt.clearBindings();
        Long id = entity.getId();
        // Bind indices are 1-based, so ordinal 0 binds at index 1; skipping a null id lets SQLite
        // assign one.
        if (id != null) stmt.bindLong(1, id);
        String mediaId = entity.getMediaId();
        if (mediaId != null) stmt.bindString(2, mediaId);
        String ownerId = entity.getOwnerId();
        if (ownerId != null) stmt.bindString(3, ownerId);
        String media_type = entity.getMedia_type();
        if (media_type != null) stmt.bindString(4, media_type);
        String data_path = entity.getData_path();
        if (data_path != null) stmt.bindString(5, data_path);
        String data_url = entity.getData_url();
        if (data_url != null) stmt.bindString(6, data_url);
        String data_status = entity.getData_status();
        if (data_status != null) stmt.bindString(7, data_status);
        String data_size = entity.getData_size();
        if (data_size != null) stmt.bindString(8, data_size);
        String thumbnail_data_path = entity.getThumbnail_data_path();
        if (thumbnail_data_path != null) stmt.bindString(9, thumbnail_data_path);
        String thumbnail_url = entity.getThumbnail_url();
        if (thumbnail_url != null) stmt.bindString(10, thumbnail_url);
        String thumbnail_data_status = entity.getThumbnail_data_status();
        if (thumbnail_data_status != null) stmt.bindString(11, thumbnail_data_status);
        String caption = entity.getCaption();
        // Caption, ordinal 11, binds at index 12; the numeric fields that follow start at index
        // 13.
        if (caption != null) stmt.bindString(12, caption);
        // The three primitives are bound without a null check, so an entity with no width, height
        // or timestamp set stores 0 in each.
        stmt.bindLong(13, entity.getThumbnail_width());
        stmt.bindLong(14, entity.getThumbnail_height());
        stmt.bindLong(15, entity.getTimestamp_update());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DB_Media entity) {
        // Wraps the Android statement so both overloads use the single binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; a NULL _id yields a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DB_Media readEntity(Cursor cursor, int offset) {
        DB_Media entity = new DB_Media();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DB_Media entity, int offset) {
        // isNull is checked first so a NULL _id gives null rather than the 0 from getLong; with
        // offset 0, caption is read from column 11.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMediaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwnerId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMedia_type(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setData_path(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setData_status(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setData_size(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setThumbnail_data_path(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setThumbnail_url(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setThumbnail_data_status(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCaption(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Columns 12 to 14 are NOT NULL, so they are read directly; for offset 0, width comes from
        // column 12.
        entity.setThumbnail_width(cursor.getLong(offset + 12));
        entity.setThumbnail_height(cursor.getLong(offset + 13));
        entity.setTimestamp_update(cursor.getLong(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(DB_Media entity, long rowId) {
        // Sets the row id from the insert onto the entity, so the same object can later be updated
        // or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DB_Media entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DB_Media entity) {
        // The entity must be non-null here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class perform updates on this entity.
        return true;
    }

}
