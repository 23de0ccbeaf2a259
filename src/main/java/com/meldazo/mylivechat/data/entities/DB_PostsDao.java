/*
 * Maps DB_Posts objects to and from the DB_POSTS SQLite table on top of greenDAO's AbstractDao.
 * The static createTable and dropTable methods run the schema statements. When saving, bindValues
 * copies entity fields into statement parameters; when loading, readEntity copies cursor columns
 * back into an entity. Both depend on one column order, with id first and the timestamp last,
 * which Properties records by ordinal. After an insert, updateKeyAfterInsert writes the new row id
 * into the entity, and getKey and hasKey later read it from there.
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
 * DAO for table "DB_POSTS".
*/
public class DB_PostsDao extends AbstractDao<DB_Posts, Long> {

    public static final String TABLENAME = "DB_POSTS";

    /**
     * Properties of entity DB_Posts.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is a column position. It matches the order in createTable and the cursor
         * offset in readEntity, and ordinal plus one is the parameter index in bindValues.
         * Changing one of these without the others puts data in the wrong columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PostId = new Property(1, String.class, "postId", false, "POST_ID");
        public final static Property OwnerId = new Property(2, String.class, "ownerId", false, "OWNER_ID");
        public final static Property SectionId = new Property(3, String.class, "sectionId", false, "SECTION_ID");
        public final static Property ConversationId = new Property(4, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property Json_main = new Property(5, String.class, "json_main", false, "JSON_MAIN");
        public final static Property Json_details = new Property(6, String.class, "json_details", false, "JSON_DETAILS");
        public final static Property Json_counters = new Property(7, String.class, "json_counters", false, "JSON_COUNTERS");
        public final static Property Timestamp_creation = new Property(8, long.class, "timestamp_creation", false, "TIMESTAMP_CREATION");
    }

    public DB_PostsDao(DaoConfig config) {
        super(config);
    }

    public DB_PostsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so a call on an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_POSTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"POST_ID\" TEXT," + // 1: postId
                "\"OWNER_ID\" TEXT," + // 2: ownerId
                "\"SECTION_ID\" TEXT," + // 3: sectionId
                "\"CONVERSATION_ID\" TEXT," + // 4: conversationId
                "\"JSON_MAIN\" TEXT," + // 5: json_main
                "\"JSON_DETAILS\" TEXT," + // 6: json_details
                "\"JSON_COUNTERS\" TEXT," + // 7: json_counters
                "\"TIMESTAMP_CREATION\" INTEGER NOT NULL);"); // 8: timestamp_creation
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_POSTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DB_Posts entity) {
        // Clearing first sets every parameter back to NULL. A field that is null on this entity is
        // then saved as NULL rather than keeping a value bound for an earlier entity when the
        // statement is reused.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound and is inserted as NULL, so SQLite picks the row id for the
        // INTEGER PRIMARY KEY column. An id of 5 is bound to parameter 1 and targets row 5.
        if (id != null) stmt.bindLong(1, id);
        String postId = entity.getPostId();
        if (postId != null) stmt.bindString(2, postId);
        String ownerId = entity.getOwnerId();
        if (ownerId != null) stmt.bindString(3, ownerId);
        String sectionId = entity.getSectionId();
        if (sectionId != null) stmt.bindString(4, sectionId);
        String conversationId = entity.getConversationId();
        if (conversationId != null) stmt.bindString(5, conversationId);
        String json_main = entity.getJson_main();
        if (json_main != null) stmt.bindString(6, json_main);
        String json_details = entity.getJson_details();
        if (json_details != null) stmt.bindString(7, json_details);
        String json_counters = entity.getJson_counters();
        if (json_counters != null) stmt.bindString(8, json_counters);
        // Bound without a null check because the field is a primitive and the column is NOT NULL.
        stmt.bindLong(9, entity.getTimestamp_creation());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DB_Posts entity) {
        // Wraps the Android statement so that both overloads use the single binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DB_Posts readEntity(Cursor cursor, int offset) {
        DB_Posts entity = new DB_Posts();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DB_Posts entity, int offset) {
        // offset is where this entity's columns begin in the cursor row. With offset 3, the id
        // comes from index 3 and postId from index 4. Text columns that hold NULL become null
        // fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPostId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwnerId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSectionId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConversationId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJson_main(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setJson_details(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setJson_counters(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // No null check is needed because the NOT NULL column always holds a number.
        entity.setTimestamp_creation(cursor.getLong(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(DB_Posts entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so a later hasKey returns true and
        // updates or deletes reach the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DB_Posts entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DB_Posts entity) {
        // Unlike getKey, this calls a method on entity directly, so the argument must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
