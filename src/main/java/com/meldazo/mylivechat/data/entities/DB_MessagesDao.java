/*
 * Maps DB_Messages objects to the DB_MESSAGES SQLite table for greenDAO's AbstractDao, keyed by
 * the Long _id column. createTable and dropTable manage the schema. bindValues writes an entity
 * into a statement, readEntity rebuilds one from a cursor row, and updateKeyAfterInsert records
 * the row id assigned on insert. All of them depend on one column order, ordinals 0 to 10, shared
 * with Properties and the CREATE TABLE text.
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
 * DAO for table "DB_MESSAGES".
*/
public class DB_MessagesDao extends AbstractDao<DB_Messages, Long> {

    public static final String TABLENAME = "DB_MESSAGES";

    /**
     * Properties of entity DB_Messages.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal N is bound at statement index N+1 and read from cursor column offset+N.
         * ConversationId, ordinal 4, for example, binds at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property OwnerId = new Property(2, String.class, "ownerId", false, "OWNER_ID");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property ConversationId = new Property(4, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property Conversation_type = new Property(5, String.class, "conversation_type", false, "CONVERSATION_TYPE");
        public final static Property Message_type = new Property(6, String.class, "message_type", false, "MESSAGE_TYPE");
        /**
         * The only primitive property; its NOT NULL column sits in the middle of the order rather
         * than at the end.
         */
        public final static Property Timestamp_creation = new Property(7, long.class, "timestamp_creation", false, "TIMESTAMP_CREATION");
        public final static Property Json_details = new Property(8, String.class, "json_details", false, "JSON_DETAILS");
        public final static Property Json_media = new Property(9, String.class, "json_media", false, "JSON_MEDIA");
        public final static Property Json_recipients = new Property(10, String.class, "json_recipients", false, "JSON_RECIPIENTS");
    }

    public DB_MessagesDao(DaoConfig config) {
        super(config);
    }

    public DB_MessagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY and so aliases the SQLite row id, which is assigned when NULL
        // is inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_MESSAGES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MESSAGE_ID\" TEXT," + // 1: messageId
                "\"OWNER_ID\" TEXT," + // 2: ownerId
                "\"STATUS\" TEXT," + // 3: status
                "\"CONVERSATION_ID\" TEXT," + // 4: conversationId
                "\"CONVERSATION_TYPE\" TEXT," + // 5: conversation_type
                "\"MESSAGE_TYPE\" TEXT," + // 6: message_type
                "\"TIMESTAMP_CREATION\" INTEGER NOT NULL," + // 7: timestamp_creation
                "\"JSON_DETAILS\" TEXT," + // 8: json_details
                "\"JSON_MEDIA\" TEXT," + // 9: json_media
                "\"JSON_RECIPIENTS\" TEXT);"); // 10: json_recipients
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_MESSAGES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DB_Messages entity) {
        // Resetting all parameters to NULL first means skipped null fields are stored as NULL, not
        // as values left from an earlier entity on the reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound so SQLite chooses the row id.
        if (id != null) stmt.bindLong(1, id);
        String messageId = entity.getMessageId();
        if (messageId != null) stmt.bindString(2, messageId);
        String ownerId = entity.getOwnerId();
        if (ownerId != null) stmt.bindString(3, ownerId);
        String status = entity.getStatus();
        if (status != null) stmt.bindString(4, status);
        String conversationId = entity.getConversationId();
        if (conversationId != null) stmt.bindString(5, conversationId);
        String conversation_type = entity.getConversation_type();
        if (conversation_type != null) stmt.bindString(6, conversation_type);
        String message_type = entity.getMessage_type();
        if (message_type != null) stmt.bindString(7, message_type);
        // Ordinal 7 binds at index 8 with no null check. The nullable fields after it resume at
        // index 9.
        stmt.bindLong(8, entity.getTimestamp_creation());
        String json_details = entity.getJson_details();
        if (json_details != null) stmt.bindString(9, json_details);
        String json_media = entity.getJson_media();
        if (json_media != null) stmt.bindString(10, json_media);
        String json_recipients = entity.getJson_recipients();
        if (json_recipients != null) stmt.bindString(11, json_recipients);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DB_Messages entity) {
        // Wraps the Android statement so both overloads share the binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start; a NULL there gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DB_Messages readEntity(Cursor cursor, int offset) {
        DB_Messages entity = new DB_Messages();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DB_Messages entity, int offset) {
        // isNull is checked first so a NULL _id becomes null rather than 0; the other text columns
        // follow in ordinal order from offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwnerId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConversationId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setConversation_type(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMessage_type(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // The column is NOT NULL, so it is read with getLong directly; at offset 0 the timestamp
        // comes from column 7.
        entity.setTimestamp_creation(cursor.getLong(offset + 7));
        entity.setJson_details(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setJson_media(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setJson_recipients(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(DB_Messages entity, long rowId) {
        // The row id from the insert is stored on the entity so later calls on the same object
        // find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DB_Messages entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DB_Messages entity) {
        // Requires a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on this entity.
        return true;
    }

}
