/*
 * Maps DB_Conversations objects to the DB_CONVERSATIONS SQLite table for greenDAO's AbstractDao,
 * keyed by the Long _id column. The static createTable and dropTable manage the schema. bindValues
 * copies an entity's fields into a statement, readKey and readEntity turn a cursor row back into a
 * key or an entity, and updateKeyAfterInsert stores the new row id on the entity. All of these
 * share one column order, ordinals 0 to 7, across Properties, the CREATE TABLE text, the bind
 * indices and the cursor offsets.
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
 * DAO for table "DB_CONVERSATIONS".
*/
public class DB_ConversationsDao extends AbstractDao<DB_Conversations, Long> {

    public static final String TABLENAME = "DB_CONVERSATIONS";

    /**
     * Properties of entity DB_Conversations.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * Ordinal N is bound at statement index N+1 and read at cursor offset+N, so reordering
         * here alone would mismatch columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConversationId = new Property(1, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property OwnerId = new Property(2, String.class, "ownerId", false, "OWNER_ID");
        public final static Property Conversation_type = new Property(3, String.class, "conversation_type", false, "CONVERSATION_TYPE");
        public final static Property Json_details = new Property(4, String.class, "json_details", false, "JSON_DETAILS");
        public final static Property Json_users = new Property(5, String.class, "json_users", false, "JSON_USERS");
        public final static Property Json_counters = new Property(6, String.class, "json_counters", false, "JSON_COUNTERS");
        public final static Property Json_last_message = new Property(7, String.class, "json_last_message", false, "JSON_LAST_MESSAGE");
    }

    public DB_ConversationsDao(DaoConfig config) {
        super(config);
    }

    public DB_ConversationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column but _id is nullable TEXT. _id is INTEGER PRIMARY KEY, so SQLite uses it as
        // the row id and assigns one when NULL is inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_CONVERSATIONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONVERSATION_ID\" TEXT," + // 1: conversationId
                "\"OWNER_ID\" TEXT," + // 2: ownerId
                "\"CONVERSATION_TYPE\" TEXT," + // 3: conversation_type
                "\"JSON_DETAILS\" TEXT," + // 4: json_details
                "\"JSON_USERS\" TEXT," + // 5: json_users
                "\"JSON_COUNTERS\" TEXT," + // 6: json_counters
                "\"JSON_LAST_MESSAGE\" TEXT);"); // 7: json_last_message
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_CONVERSATIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DB_Conversations entity) {
        // A statement may be reused across entities. Clearing first resets every parameter to
        // NULL, so a null field is stored as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // Bind indices are 1-based, so ordinal 0 goes to index 1. A null id is left unbound, and
        // SQLite then picks the row id.
        if (id != null) stmt.bindLong(1, id);
        String conversationId = entity.getConversationId();
        if (conversationId != null) stmt.bindString(2, conversationId);
        String ownerId = entity.getOwnerId();
        if (ownerId != null) stmt.bindString(3, ownerId);
        String conversation_type = entity.getConversation_type();
        if (conversation_type != null) stmt.bindString(4, conversation_type);
        String json_details = entity.getJson_details();
        if (json_details != null) stmt.bindString(5, json_details);
        String json_users = entity.getJson_users();
        if (json_users != null) stmt.bindString(6, json_users);
        String json_counters = entity.getJson_counters();
        if (json_counters != null) stmt.bindString(7, json_counters);
        String json_last_message = entity.getJson_last_message();
        if (json_last_message != null) stmt.bindString(8, json_last_message);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DB_Conversations entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; with offset 0, _id is
        // column 0, and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DB_Conversations readEntity(Cursor cursor, int offset) {
        DB_Conversations entity = new DB_Conversations();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DB_Conversations entity, int offset) {
        // The isNull check makes a NULL _id come back as null instead of the 0 getLong would give.
        // Later columns follow ordinal order, so offset+3 feeds conversation_type.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwnerId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConversation_type(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJson_details(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJson_users(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setJson_counters(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setJson_last_message(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(DB_Conversations entity, long rowId) {
        // The new row id is written onto the entity, so a later update or delete of the same
        // object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DB_Conversations entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DB_Conversations entity) {
        // Unlike getKey, this has no null check, so the entity passed must be non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on this entity.
        return true;
    }

}
