/*
 * Gives one unit of work its own set of eleven DAOs over a shared database connection. The
 * constructor clones each DaoConfig from the DaoMaster's map, attaches an identity scope of the
 * requested type to each clone, builds the DAO on that clone and registers it under its entity
 * class. Because every session owns cloned configs, entities cached in one session are not visible
 * to another, and clear empties only this session's caches. The getters return the DAOs built in
 * the constructor.
 */
package com.meldazo.mylivechat.data.entities;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of the master's configs; each holds this session's identity scope and is
     * never shared with other sessions.
     */
    private final DaoConfig dB_ConstantsDaoConfig;
    private final DaoConfig dB_ConversationsDaoConfig;
    private final DaoConfig dB_InvitationsDaoConfig;
    private final DaoConfig dB_MediaDaoConfig;
    private final DaoConfig dB_MessagesDaoConfig;
    private final DaoConfig dB_PostsDaoConfig;
    private final DaoConfig dB_SectionsDaoConfig;
    private final DaoConfig dB_User_PrivateDaoConfig;
    private final DaoConfig dB_User_Private_ConversationsDaoConfig;
    private final DaoConfig dB_User_Private_PostsDaoConfig;
    private final DaoConfig dB_User_PublicDaoConfig;

    /**
     * Final and set once in the constructor, so each getter returns the same DAO for the whole
     * life of the session.
     */
    private final DB_ConstantsDao dB_ConstantsDao;
    private final DB_ConversationsDao dB_ConversationsDao;
    private final DB_InvitationsDao dB_InvitationsDao;
    private final DB_MediaDao dB_MediaDao;
    private final DB_MessagesDao dB_MessagesDao;
    private final DB_PostsDao dB_PostsDao;
    private final DB_SectionsDao dB_SectionsDao;
    private final DB_User_PrivateDao dB_User_PrivateDao;
    private final DB_User_Private_ConversationsDao dB_User_Private_ConversationsDao;
    private final DB_User_Private_PostsDao dB_User_Private_PostsDao;
    private final DB_User_PublicDao dB_User_PublicDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the connection to AbstractDaoSession, which runs the generic operations on it.
        super(db);

        // Cloning keeps initIdentityScope from changing the config held in the DaoMaster's map.
        // The map needs an entry for DB_ConstantsDao, otherwise get returns null and clone throws
        // a NullPointerException; the same holds for the ten calls below.
        dB_ConstantsDaoConfig = daoConfigMap.get(DB_ConstantsDao.class).clone();
        // IdentityScopeType.Session gives this config an entity cache, and IdentityScopeType.None
        // leaves it without one.
        dB_ConstantsDaoConfig.initIdentityScope(type);

        dB_ConversationsDaoConfig = daoConfigMap.get(DB_ConversationsDao.class).clone();
        dB_ConversationsDaoConfig.initIdentityScope(type);

        dB_InvitationsDaoConfig = daoConfigMap.get(DB_InvitationsDao.class).clone();
        dB_InvitationsDaoConfig.initIdentityScope(type);

        dB_MediaDaoConfig = daoConfigMap.get(DB_MediaDao.class).clone();
        dB_MediaDaoConfig.initIdentityScope(type);

        dB_MessagesDaoConfig = daoConfigMap.get(DB_MessagesDao.class).clone();
        dB_MessagesDaoConfig.initIdentityScope(type);

        dB_PostsDaoConfig = daoConfigMap.get(DB_PostsDao.class).clone();
        dB_PostsDaoConfig.initIdentityScope(type);

        dB_SectionsDaoConfig = daoConfigMap.get(DB_SectionsDao.class).clone();
        dB_SectionsDaoConfig.initIdentityScope(type);

        dB_User_PrivateDaoConfig = daoConfigMap.get(DB_User_PrivateDao.class).clone();
        dB_User_PrivateDaoConfig.initIdentityScope(type);

        dB_User_Private_ConversationsDaoConfig = daoConfigMap.get(DB_User_Private_ConversationsDao.class).clone();
        dB_User_Private_ConversationsDaoConfig.initIdentityScope(type);

        dB_User_Private_PostsDaoConfig = daoConfigMap.get(DB_User_Private_PostsDao.class).clone();
        dB_User_Private_PostsDaoConfig.initIdentityScope(type);

        dB_User_PublicDaoConfig = daoConfigMap.get(DB_User_PublicDao.class).clone();
        dB_User_PublicDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs have their scopes, since each DAO takes its
        // config. Passing this links each DAO back to this session.
        dB_ConstantsDao = new DB_ConstantsDao(dB_ConstantsDaoConfig, this);
        dB_ConversationsDao = new DB_ConversationsDao(dB_ConversationsDaoConfig, this);
        dB_InvitationsDao = new DB_InvitationsDao(dB_InvitationsDaoConfig, this);
        dB_MediaDao = new DB_MediaDao(dB_MediaDaoConfig, this);
        dB_MessagesDao = new DB_MessagesDao(dB_MessagesDaoConfig, this);
        dB_PostsDao = new DB_PostsDao(dB_PostsDaoConfig, this);
        dB_SectionsDao = new DB_SectionsDao(dB_SectionsDaoConfig, this);
        dB_User_PrivateDao = new DB_User_PrivateDao(dB_User_PrivateDaoConfig, this);
        dB_User_Private_ConversationsDao = new DB_User_Private_ConversationsDao(dB_User_Private_ConversationsDaoConfig, this);
        dB_User_Private_PostsDao = new DB_User_Private_PostsDao(dB_User_Private_PostsDaoConfig, this);
        dB_User_PublicDao = new DB_User_PublicDao(dB_User_PublicDaoConfig, this);

        // Maps each entity class to its DAO so AbstractDaoSession's generic methods find the right
        // DAO from the entity object's class.
        registerDao(DB_Constants.class, dB_ConstantsDao);
        registerDao(DB_Conversations.class, dB_ConversationsDao);
        registerDao(DB_Invitations.class, dB_InvitationsDao);
        registerDao(DB_Media.class, dB_MediaDao);
        registerDao(DB_Messages.class, dB_MessagesDao);
        registerDao(DB_Posts.class, dB_PostsDao);
        registerDao(DB_Sections.class, dB_SectionsDao);
        registerDao(DB_User_Private.class, dB_User_PrivateDao);
        registerDao(DB_User_Private_Conversations.class, dB_User_Private_ConversationsDao);
        registerDao(DB_User_Private_Posts.class, dB_User_Private_PostsDao);
        registerDao(DB_User_Public.class, dB_User_PublicDao);
    }
    
    /**
     * Drops every cached entity in this session. Later loads read the database again and return
     * new objects instead of the cached ones.
     */
    public void clear() {
        dB_ConstantsDaoConfig.clearIdentityScope();
        dB_ConversationsDaoConfig.clearIdentityScope();
        dB_InvitationsDaoConfig.clearIdentityScope();
        dB_MediaDaoConfig.clearIdentityScope();
        dB_MessagesDaoConfig.clearIdentityScope();
        dB_PostsDaoConfig.clearIdentityScope();
        dB_SectionsDaoConfig.clearIdentityScope();
        dB_User_PrivateDaoConfig.clearIdentityScope();
        dB_User_Private_ConversationsDaoConfig.clearIdentityScope();
        dB_User_Private_PostsDaoConfig.clearIdentityScope();
        dB_User_PublicDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor. It shares this session's identity scope.
     */
    public DB_ConstantsDao getDB_ConstantsDao() {
        return dB_ConstantsDao;
    }

    public DB_ConversationsDao getDB_ConversationsDao() {
        return dB_ConversationsDao;
    }

    public DB_InvitationsDao getDB_InvitationsDao() {
        return dB_InvitationsDao;
    }

    public DB_MediaDao getDB_MediaDao() {
        return dB_MediaDao;
    }

    public DB_MessagesDao getDB_MessagesDao() {
        return dB_MessagesDao;
    }

    public DB_PostsDao getDB_PostsDao() {
        return dB_PostsDao;
    }

    public DB_SectionsDao getDB_SectionsDao() {
        return dB_SectionsDao;
    }

    public DB_User_PrivateDao getDB_User_PrivateDao() {
        return dB_User_PrivateDao;
    }

    public DB_User_Private_ConversationsDao getDB_User_Private_ConversationsDao() {
        return dB_User_Private_ConversationsDao;
    }

    public DB_User_Private_PostsDao getDB_User_Private_PostsDao() {
        return dB_User_Private_PostsDao;
    }

    public DB_User_PublicDao getDB_User_PublicDao() {
        return dB_User_PublicDao;
    }

}
