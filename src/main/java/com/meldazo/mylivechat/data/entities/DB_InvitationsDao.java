/*
 * Maps DB_Invitations objects to the DB_INVITATIONS SQLite table for greenDAO's AbstractDao, keyed
 * by the Long _id column. createTable and dropTable handle the schema. bindValues writes an entity
 * into a statement, and readEntity rebuilds one from a cursor row. Both use ordinals 0 to 5 in the
 * order given by Properties and the CREATE TABLE text.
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
 * DAO for table "DB_INVITATIONS".
*/
public class DB_InvitationsDao extends AbstractDao<DB_Invitations, Long> {

    public static final String TABLENAME = "DB_INVITATIONS";

    /**
     * Properties of entity DB_Invitations.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal N is bound at statement index N+1 and read from cursor column offset+N; Status,
         * ordinal 3, for example, uses bind index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property InvitationId = new Property(1, String.class, "invitationId", false, "INVITATION_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property Json_details = new Property(4, String.class, "json_details", false, "JSON_DETAILS");
        public final static Property Timestamp_creation = new Property(5, long.class, "timestamp_creation", false, "TIMESTAMP_CREATION");
    }

    public DB_InvitationsDao(DaoConfig config) {
        super(config);
    }

    public DB_InvitationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIMESTAMP_CREATION is the only NOT NULL column, matching the primitive long field. The
        // other non-key columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_INVITATIONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"INVITATION_ID\" TEXT," + // 1: invitationId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"STATUS\" TEXT," + // 3: status
                "\"JSON_DETAILS\" TEXT," + // 4: json_details
                "\"TIMESTAMP_CREATION\" INTEGER NOT NULL);"); // 5: timestamp_creation
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_INVITATIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DB_Invitations entity) {
        // Resetting every parameter to NULL first means a null field is stored as NULL rather than
        // as whatever the reused statement last held.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so SQLite assigns the row id for the INTEGER PRIMARY KEY
        // column.
        if (id != null) stmt.bindLong(1, id);
        String invitationId = entity.getInvitationId();
        if (invitationId != null) stmt.bindString(2, invitationId);
        String userId = entity.getUserId();
        if (userId != null) stmt.bindString(3, userId);
        String status = entity.getStatus();
        if (status != null) stmt.bindString(4, status);
        String json_details = entity.getJson_details();
        if (json_details != null) stmt.bindString(5, json_details);
        // Bound unconditionally because a primitive has no null case; an unset timestamp is stored
        // as 0.
        stmt.bindLong(6, entity.getTimestamp_creation());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DB_Invitations entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first cursor column of this entity, so the key is read from offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DB_Invitations readEntity(Cursor cursor, int offset) {
        DB_Invitations entity = new DB_Invitations();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DB_Invitations entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInvitationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJson_details(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // The column is declared NOT NULL, so it is read directly with getLong and no isNull
        // check.
        entity.setTimestamp_creation(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(DB_Invitations entity, long rowId) {
        // Stores the row id from the insert on the entity so later calls on the same object can
        // find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DB_Invitations entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DB_Invitations entity) {
        // Needs a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
