/*
 * Sets up the SQLite schema and DAO registry for eleven entity tables through greenDAO. Creating a
 * DaoMaster registers a DaoConfig for every DAO class, and newSession clones those configs into a
 * DaoSession that hands out the DAOs. The nested open helpers create all tables when the database
 * file is new, and DevOpenHelper drops and recreates them when the stored version is lower than
 * SCHEMA_VERSION. newDevSession chains these steps: open the file, wrap it in a DaoMaster, then
 * start a session.
 */
package com.meldazo.mylivechat.data.entities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given to the open helpers and to AbstractDaoMaster; when a database file stored with a lower
     * version is opened, onUpgrade runs.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The eleven tables have the same order here as in dropAllTables and the constructor. With
        // ifNotExists false, an existing table makes the CREATE fail, so callers passing false
        // need an empty database.
        DB_ConstantsDao.createTable(db, ifNotExists);
        DB_ConversationsDao.createTable(db, ifNotExists);
        DB_InvitationsDao.createTable(db, ifNotExists);
        DB_MediaDao.createTable(db, ifNotExists);
        DB_MessagesDao.createTable(db, ifNotExists);
        DB_PostsDao.createTable(db, ifNotExists);
        DB_SectionsDao.createTable(db, ifNotExists);
        DB_User_PrivateDao.createTable(db, ifNotExists);
        DB_User_Private_ConversationsDao.createTable(db, ifNotExists);
        DB_User_Private_PostsDao.createTable(db, ifNotExists);
        DB_User_PublicDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DB_ConstantsDao.dropTable(db, ifExists);
        DB_ConversationsDao.dropTable(db, ifExists);
        DB_InvitationsDao.dropTable(db, ifExists);
        DB_MediaDao.dropTable(db, ifExists);
        DB_MessagesDao.dropTable(db, ifExists);
        DB_PostsDao.dropTable(db, ifExists);
        DB_SectionsDao.dropTable(db, ifExists);
        DB_User_PrivateDao.dropTable(db, ifExists);
        DB_User_Private_ConversationsDao.dropTable(db, ifExists);
        DB_User_Private_PostsDao.dropTable(db, ifExists);
        DB_User_PublicDao.dropTable(db, ifExists);
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passing ifExists true means a table absent from the old schema does not abort the
            // upgrade; every row in all eleven tables is lost.
            dropAllTables(db, true);
            // Recreates the tables at SCHEMA_VERSION right after the drop, so the database is
            // never left without tables.
            onCreate(db);
        }
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION lets the helper compare it with the version stored in the
            // file and pick onCreate or onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * @return A database using the DevOpenHelper that will drop all tables on onUpgrade
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade before the
        // DaoMaster wraps the connection.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android SQLiteDatabase in greenDAO's Database type so both constructors share
        // one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration puts a DaoConfig into daoConfigMap, and DaoSession clones those
        // configs; a DAO class missing here has no map entry for a session to read.
        registerDaoClass(DB_ConstantsDao.class);
        registerDaoClass(DB_ConversationsDao.class);
        registerDaoClass(DB_InvitationsDao.class);
        registerDaoClass(DB_MediaDao.class);
        registerDaoClass(DB_MessagesDao.class);
        registerDaoClass(DB_PostsDao.class);
        registerDaoClass(DB_SectionsDao.class);
        registerDaoClass(DB_User_PrivateDao.class);
        registerDaoClass(DB_User_Private_ConversationsDao.class);
        registerDaoClass(DB_User_Private_PostsDao.class);
        registerDaoClass(DB_User_PublicDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the cache mode, for example IdentityScopeType.None to skip entity
        // caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
