/*
 * Maps DB_User_Private_Conversations objects to the DB_USER_PRIVATE_CONVERSATIONS table through
 * greenDAO's AbstractDao. Each row holds a row id, a user id, a conversation id, a text payload
 * and a required update timestamp. createTable and dropTable handle the schema. bindValues and
 * readEntity move values between entity fields and columns in the same order that Properties
 * lists. updateKeyAfterInsert copies the inserted row id into the entity, and getKey and hasKey
 * read it from there.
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
 * DAO for table "DB_USER_PRIVATE_CONVERSATIONS".
*/
public class DB_User_Private_ConversationsDao extends AbstractDao<DB_User_Private_Conversations, Long> {

    public static final String TABLENAME = "DB_USER_PRIVATE_CONVERSATIONS";

    /**
     * Properties of entity DB_User_Private_Conversations.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column position in createTable and the cursor offset in
         * readEntity. bindValues uses ordinal plus one, so Timestamp_update at ordinal 4 is bound
         * as parameter 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ConversationId = new Property(2, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property Json_details = new Property(3, String.class, "json_details", false, "JSON_DETAILS");
        public final static Property Timestamp_update = new Property(4, long.class, "timestamp_update", false, "TIMESTAMP_UPDATE");
    }

    public DB_User_Private_ConversationsDao(DaoConfig config) {
        super(config);
    }

    public DB_User_Private_ConversationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeat call harmless when the table is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_USER_PRIVATE_CONVERSATIONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"CONVERSATION_ID\" TEXT," + // 2: conversationId
                "\"JSON_DETAILS\" TEXT," + // 3: json_details
                "\"TIMESTAMP_UPDATE\" INTEGER NOT NULL);"); // 4: timestamp_update
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_USER_PRIVATE_CONVERSATIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DB_User_Private_Conversations entity) {
        // Resets every parameter to NULL first, so a null field here cannot inherit a value bound
        // for an earlier entity on a reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound and is inserted as NULL, which lets SQLite assign the row id for
        // the primary key.
        if (id != null) stmt.bindLong(1, id);
        String userId = entity.getUserId();
        if (userId != null) stmt.bindString(2, userId);
        String conversationId = entity.getConversationId();
        if (conversationId != null) stmt.bindString(3, conversationId);
        String json_details = entity.getJson_details();
        if (json_details != null) stmt.bindString(4, json_details);
        // Always bound because the timestamp is a primitive. An unset value is therefore stored as
        // 0, never as NULL, which the NOT NULL column would reject.
        stmt.bindLong(5, entity.getTimestamp_update());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DB_User_Private_Conversations entity) {
        // Wraps the Android statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DB_User_Private_Conversations readEntity(Cursor cursor, int offset) {
        DB_User_Private_Conversations entity = new DB_User_Private_Conversations();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DB_User_Private_Conversations entity, int offset) {
        // Columns are read relative to offset. With offset 0, conversationId comes from column 2
        // and the timestamp from column 4. The four nullable columns map NULL to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConversationId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJson_details(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Read without a null check because the column is declared NOT NULL.
        entity.setTimestamp_update(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(DB_User_Private_Conversations entity, long rowId) {
        // Puts the new row id on the entity, so hasKey becomes true and later updates target this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DB_User_Private_Conversations entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DB_User_Private_Conversations entity) {
        // The entity must not be null here, unlike getKey, which returns null for a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
