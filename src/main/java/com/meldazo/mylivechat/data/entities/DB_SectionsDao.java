/*
 * Reads and writes DB_Sections objects in the DB_SECTIONS table through greenDAO's AbstractDao,
 * using four columns: the row id, a section id and two text payloads. createTable and dropTable
 * manage the schema. bindValues and readEntity translate between fields and columns in one shared
 * order. updateKeyAfterInsert stores the new row id, and getKey and hasKey then read it.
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
 * DAO for table "DB_SECTIONS".
*/
public class DB_SectionsDao extends AbstractDao<DB_Sections, Long> {

    public static final String TABLENAME = "DB_SECTIONS";

    /**
     * Properties of entity DB_Sections.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are the column positions in createTable and the cursor offsets in
         * readEntity. bindValues uses ordinal plus one as the parameter index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SectionId = new Property(1, String.class, "sectionId", false, "SECTION_ID");
        public final static Property Json_details = new Property(2, String.class, "json_details", false, "JSON_DETAILS");
        public final static Property Json_counters = new Property(3, String.class, "json_counters", false, "JSON_COUNTERS");
    }

    public DB_SectionsDao(DaoConfig config) {
        super(config);
    }

    public DB_SectionsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeated call on an existing table into a no-op instead of an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_SECTIONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SECTION_ID\" TEXT," + // 1: sectionId
                "\"JSON_DETAILS\" TEXT," + // 2: json_details
                "\"JSON_COUNTERS\" TEXT);"); // 3: json_counters
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_SECTIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DB_Sections entity) {
        // Resets all parameters to NULL, so null fields on this entity do not pick up values left
        // from an earlier use of the statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving a null id unbound inserts NULL into the INTEGER PRIMARY KEY column, and SQLite
        // then assigns the row id.
        if (id != null) stmt.bindLong(1, id);
        String sectionId = entity.getSectionId();
        if (sectionId != null) stmt.bindString(2, sectionId);
        String json_details = entity.getJson_details();
        if (json_details != null) stmt.bindString(3, json_details);
        String json_counters = entity.getJson_counters();
        if (json_counters != null) stmt.bindString(4, json_counters);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DB_Sections entity) {
        // Wraps the Android statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DB_Sections readEntity(Cursor cursor, int offset) {
        DB_Sections entity = new DB_Sections();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DB_Sections entity, int offset) {
        // offset shifts all four reads. With offset 2, the id comes from column 2 and
        // json_counters from column 5. Any of these columns may be NULL and is then read back as
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSectionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJson_details(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJson_counters(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(DB_Sections entity, long rowId) {
        // Writes the assigned row id back, so the entity is keyed for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DB_Sections entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DB_Sections entity) {
        // Needs a non-null entity, whereas getKey returns null when given null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
