/*
 * Builds and holds one greenDAO DAO for each of the four message tables, all on one Database. The
 * constructor clones each DAO's config from the shared map and gives the clone an identity scope
 * of the requested type. It then builds the DAO on that config and registers it by entity class,
 * so AbstractDaoSession's generic methods can find it. clear() empties those identity scopes, and
 * the getters hand out the same DAO instances for the life of the session.
 */
package pro.simba.db.message;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.message.bean.MessageImageItemTable;
import pro.simba.db.message.bean.MessageItemTable;
import pro.simba.db.message.bean.SessionTimeStampTable;
import pro.simba.db.message.bean.UnReadNumberTable;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig messageImageItemTableDaoConfig;
    private final DaoConfig messageItemTableDaoConfig;
    private final DaoConfig sessionTimeStampTableDaoConfig;
    private final DaoConfig unReadNumberTableDaoConfig;

    private final MessageImageItemTableDao messageImageItemTableDao;
    private final MessageItemTableDao messageItemTableDao;
    private final SessionTimeStampTableDao sessionTimeStampTableDao;
    private final UnReadNumberTableDao unReadNumberTableDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone gives this session its own identity scope, so entities cached here are not
        // shared with other sessions built from the same map. The map must hold all four DAO
        // classes; a missing entry makes clone() throw NullPointerException.
        messageImageItemTableDaoConfig = daoConfigMap.get(MessageImageItemTableDao.class).clone();
        // With IdentityScopeType.None nothing is cached. With Session, load returns the same
        // object for the same key until clear().
        messageImageItemTableDaoConfig.initIdentityScope(type);

        messageItemTableDaoConfig = daoConfigMap.get(MessageItemTableDao.class).clone();
        messageItemTableDaoConfig.initIdentityScope(type);

        sessionTimeStampTableDaoConfig = daoConfigMap.get(SessionTimeStampTableDao.class).clone();
        sessionTimeStampTableDaoConfig.initIdentityScope(type);

        unReadNumberTableDaoConfig = daoConfigMap.get(UnReadNumberTableDao.class).clone();
        unReadNumberTableDaoConfig.initIdentityScope(type);

        // Each DAO takes its config and this session, so every config must be initialised first.
        messageImageItemTableDao = new MessageImageItemTableDao(messageImageItemTableDaoConfig, this);
        messageItemTableDao = new MessageItemTableDao(messageItemTableDaoConfig, this);
        sessionTimeStampTableDao = new SessionTimeStampTableDao(sessionTimeStampTableDaoConfig, this);
        unReadNumberTableDao = new UnReadNumberTableDao(unReadNumberTableDaoConfig, this);

        // Maps the entity class to its DAO; without this, generic calls such as insert(entity) on
        // this session fail for that class.
        registerDao(MessageImageItemTable.class, messageImageItemTableDao);
        registerDao(MessageItemTable.class, messageItemTableDao);
        registerDao(SessionTimeStampTable.class, sessionTimeStampTableDao);
        registerDao(UnReadNumberTable.class, unReadNumberTableDao);
    }

    /**
     * Drops only the cached entities. Database rows are untouched, and later loads build fresh
     * objects.
     */
    public void clear() {
        messageImageItemTableDaoConfig.clearIdentityScope();
        messageItemTableDaoConfig.clearIdentityScope();
        sessionTimeStampTableDaoConfig.clearIdentityScope();
        unReadNumberTableDaoConfig.clearIdentityScope();
    }

    public MessageImageItemTableDao getMessageImageItemTableDao() {
        return messageImageItemTableDao;
    }

    public MessageItemTableDao getMessageItemTableDao() {
        return messageItemTableDao;
    }

    public SessionTimeStampTableDao getSessionTimeStampTableDao() {
        return sessionTimeStampTableDao;
    }

    public UnReadNumberTableDao getUnReadNumberTableDao() {
        return unReadNumberTableDao;
    }

}
