/*
 * Maps DB_Constants rows to the DB_CONSTANTS table for greenDAO. Writes bind the three fields in
 * column order, and reads take them back from a cursor at an offset. The id is the table's INTEGER
 * PRIMARY KEY: an entity without one is inserted, and the new rowid is written back into it.
 * Lookups by constantId go through the Properties in queries, since that column has no key or
 * index.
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
 * DAO for table "DB_CONSTANTS".
*/
public class DB_ConstantsDao extends AbstractDao<DB_Constants, Long> {

    /**
     * The table's quoted name in the SQL below.
     */
    public static final String TABLENAME = "DB_CONSTANTS";

    /**
     * Properties of entity DB_Constants.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is also its cursor position in readEntity, and "_id" is the only
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConstantId = new Property(1, String.class, "constantId", false, "CONSTANT_ID");
        public final static Property Json_details = new Property(2, String.class, "json_details", false, "JSON_DETAILS");
    }

    public DB_ConstantsDao(DaoConfig config) {
        super(config);
    }

    public DB_ConstantsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement leaves an existing table untouched instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_CONSTANTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONSTANT_ID\" TEXT," + // 1: constantId
                "\"JSON_DETAILS\" TEXT);"); // 2: json_details
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_CONSTANTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DB_Constants entity) {
        // Bind positions start at 1; after clearBindings any field left unbound is NULL, so a null
        // id lets SQLite assign the rowid on insert.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String constantId = entity.getConstantId();
        if (constantId != null) stmt.bindString(2, constantId);
        String json_details = entity.getJson_details();
        if (json_details != null) stmt.bindString(3, json_details);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DB_Constants entity) {
        // Wraps the platform statement so both overloads share one binding order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets a row be read from a cursor where these columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DB_Constants readEntity(Cursor cursor, int offset) {
        DB_Constants entity = new DB_Constants();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DB_Constants entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConstantId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJson_details(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(DB_Constants entity, long rowId) {
        // Writing the rowid back is how DaoCore.createEntity returns an entity with its id set.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DB_Constants entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DB_Constants entity) {
        // An entity without an id has no row yet, so a save inserts it instead of updating.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows can be updated in place, which the save path of MyLC_Constants_DBManager uses for
        // existing constants.
        return true;
    }

}
