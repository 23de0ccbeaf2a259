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
 * DAO for table "DB_USER_PUBLIC".
*/
public class DB_User_PublicDao extends AbstractDao<DB_User_Public, Long> {

    public static final String TABLENAME = "DB_USER_PUBLIC";

    /**
     * Properties of entity DB_User_Public.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property OwnerId = new Property(2, String.class, "ownerId", false, "OWNER_ID");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property Firstname = new Property(4, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(5, String.class, "lastname", false, "LASTNAME");
        public final static Property City = new Property(6, String.class, "city", false, "CITY");
        public final static Property Affiliation = new Property(7, String.class, "affiliation", false, "AFFILIATION");
        public final static Property Specialization = new Property(8, String.class, "specialization", false, "SPECIALIZATION");
        public final static Property Json_details = new Property(9, String.class, "json_details", false, "JSON_DETAILS");
        public final static Property Json_counters = new Property(10, String.class, "json_counters", false, "JSON_COUNTERS");
        public final static Property Json_status = new Property(11, String.class, "json_status", false, "JSON_STATUS");
    }

    public DB_User_PublicDao(DaoConfig config) {
        super(config);
    }

    public DB_User_PublicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_USER_PUBLIC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"OWNER_ID\" TEXT," + // 2: ownerId
                "\"STATUS\" TEXT," + // 3: status
                "\"FIRSTNAME\" TEXT," + // 4: firstname
                "\"LASTNAME\" TEXT," + // 5: lastname
                "\"CITY\" TEXT," + // 6: city
                "\"AFFILIATION\" TEXT," + // 7: affiliation
                "\"SPECIALIZATION\" TEXT," + // 8: specialization
                "\"JSON_DETAILS\" TEXT," + // 9: json_details
                "\"JSON_COUNTERS\" TEXT," + // 10: json_counters
                "\"JSON_STATUS\" TEXT);"); // 11: json_status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_USER_PUBLIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DB_User_Public entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String userId = entity.getUserId();
        if (userId != null) stmt.bindString(2, userId);
        String ownerId = entity.getOwnerId();
        if (ownerId != null) stmt.bindString(3, ownerId);
        String status = entity.getStatus();
        if (status != null) stmt.bindString(4, status);
        String firstname = entity.getFirstname();
        if (firstname != null) stmt.bindString(5, firstname);
        String lastname = entity.getLastname();
        if (lastname != null) stmt.bindString(6, lastname);
        String city = entity.getCity();
        if (city != null) stmt.bindString(7, city);
        String affiliation = entity.getAffiliation();
        if (affiliation != null) stmt.bindString(8, affiliation);
        String specialization = entity.getSpecialization();
        if (specialization != null) stmt.bindString(9, specialization);
        String json_details = entity.getJson_details();
        if (json_details != null) stmt.bindString(10, json_details);
        String json_counters = entity.getJson_counters();
        if (json_counters != null) stmt.bindString(11, json_counters);
        String json_status = entity.getJson_status();
        if (json_status != null) stmt.bindString(12, json_status);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DB_User_Public entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DB_User_Public readEntity(Cursor cursor, int offset) {
        DB_User_Public entity = new DB_User_Public();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DB_User_Public entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwnerId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFirstname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCity(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAffiliation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSpecialization(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setJson_details(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setJson_counters(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setJson_status(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(DB_User_Public entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DB_User_Public entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DB_User_Public entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
