/*
 * Builds and holds one data-access object for each of fourteen person-database tables, all sharing
 * one database handle. The constructor takes the shared map of per-DAO configurations, copies each
 * entry, gives every copy an identity scope of the requested type, then creates the DAO from that
 * copy and registers it under its entity class. Construction must run in that order: a DAO needs
 * its prepared config, and registration needs the finished DAO. Callers then reach the tables
 * either through the typed getters or through the base session's generic entity methods, which
 * find the registered DAO by entity class.
 */
package pro.simba.db.person;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.bean.FriendTable;
import pro.simba.db.person.bean.FriendGroupTable;
import pro.simba.db.person.bean.UserInfoTable;
import pro.simba.db.person.bean.UserImageTable;
import pro.simba.db.person.bean.BusinessMsgTable;
import pro.simba.db.person.bean.BizGroupTable;
import pro.simba.db.person.bean.BizTypeTable;
import pro.simba.db.person.bean.BizTemplateTable;
import pro.simba.db.person.bean.ChatContactRecordTable;
import pro.simba.db.person.bean.CallRecordTable;
import pro.simba.db.person.bean.ConfigInfoTable;
import pro.simba.db.person.bean.VerifyInfoTable;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned copies of the shared configurations; each copy gets its own identity scope in
     * the constructor, so entities cached in this session are kept apart from those of another
     * session built from the same map.
     */
    private final DaoConfig groupTableDaoConfig;
    private final DaoConfig groupMemberTableDaoConfig;
    private final DaoConfig friendTableDaoConfig;
    private final DaoConfig friendGroupTableDaoConfig;
    private final DaoConfig userInfoTableDaoConfig;
    private final DaoConfig userImageTableDaoConfig;
    private final DaoConfig businessMsgTableDaoConfig;
    private final DaoConfig bizGroupTableDaoConfig;
    private final DaoConfig bizTypeTableDaoConfig;
    private final DaoConfig bizTemplateTableDaoConfig;
    private final DaoConfig chatContactRecordTableDaoConfig;
    private final DaoConfig callRecordTableDaoConfig;
    private final DaoConfig configInfoTableDaoConfig;
    private final DaoConfig verifyInfoTableDaoConfig;

    /**
     * Fourteen DAOs, one per entity table, each built in the constructor from the matching config
     * above and never replaced, so every getter returns the same instance for this session.
     */
    private final GroupTableDao groupTableDao;
    private final GroupMemberTableDao groupMemberTableDao;
    private final FriendTableDao friendTableDao;
    private final FriendGroupTableDao friendGroupTableDao;
    private final UserInfoTableDao userInfoTableDao;
    private final UserImageTableDao userImageTableDao;
    private final BusinessMsgTableDao businessMsgTableDao;
    private final BizGroupTableDao bizGroupTableDao;
    private final BizTypeTableDao bizTypeTableDao;
    private final BizTemplateTableDao bizTemplateTableDao;
    private final ChatContactRecordTableDao chatContactRecordTableDao;
    private final CallRecordTableDao callRecordTableDao;
    private final ConfigInfoTableDao configInfoTableDao;
    private final VerifyInfoTableDao verifyInfoTableDao;

    /**
     * Precondition: daoConfigMap must hold an entry for every DAO class used below; a missing
     * entry makes get return null and the clone call throw NullPointerException, which aborts
     * construction. The type argument decides which identity scope each config receives.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps this database handle for its own generic operations.
        super(db);

        // Cloning leaves the caller's map unchanged, so the same map can seed further sessions,
        // and the scope is set on the copy alone. Example: two sessions built from one map each
        // end up with a separate GroupTableDao config and cache.
        groupTableDaoConfig = daoConfigMap.get(GroupTableDao.class).clone();
        groupTableDaoConfig.initIdentityScope(type);

        groupMemberTableDaoConfig = daoConfigMap.get(GroupMemberTableDao.class).clone();
        groupMemberTableDaoConfig.initIdentityScope(type);

        friendTableDaoConfig = daoConfigMap.get(FriendTableDao.class).clone();
        friendTableDaoConfig.initIdentityScope(type);

        friendGroupTableDaoConfig = daoConfigMap.get(FriendGroupTableDao.class).clone();
        friendGroupTableDaoConfig.initIdentityScope(type);

        userInfoTableDaoConfig = daoConfigMap.get(UserInfoTableDao.class).clone();
        userInfoTableDaoConfig.initIdentityScope(type);

        userImageTableDaoConfig = daoConfigMap.get(UserImageTableDao.class).clone();
        userImageTableDaoConfig.initIdentityScope(type);

        businessMsgTableDaoConfig = daoConfigMap.get(BusinessMsgTableDao.class).clone();
        businessMsgTableDaoConfig.initIdentityScope(type);

        bizGroupTableDaoConfig = daoConfigMap.get(BizGroupTableDao.class).clone();
        bizGroupTableDaoConfig.initIdentityScope(type);

        bizTypeTableDaoConfig = daoConfigMap.get(BizTypeTableDao.class).clone();
        bizTypeTableDaoConfig.initIdentityScope(type);

        bizTemplateTableDaoConfig = daoConfigMap.get(BizTemplateTableDao.class).clone();
        bizTemplateTableDaoConfig.initIdentityScope(type);

        chatContactRecordTableDaoConfig = daoConfigMap.get(ChatContactRecordTableDao.class).clone();
        chatContactRecordTableDaoConfig.initIdentityScope(type);

        callRecordTableDaoConfig = daoConfigMap.get(CallRecordTableDao.class).clone();
        callRecordTableDaoConfig.initIdentityScope(type);

        configInfoTableDaoConfig = daoConfigMap.get(ConfigInfoTableDao.class).clone();
        configInfoTableDaoConfig.initIdentityScope(type);

        verifyInfoTableDaoConfig = daoConfigMap.get(VerifyInfoTableDao.class).clone();
        verifyInfoTableDaoConfig.initIdentityScope(type);

        // The DAOs are created only after all configs are scoped, because each DAO takes its
        // config, and this session, at construction.
        groupTableDao = new GroupTableDao(groupTableDaoConfig, this);
        groupMemberTableDao = new GroupMemberTableDao(groupMemberTableDaoConfig, this);
        friendTableDao = new FriendTableDao(friendTableDaoConfig, this);
        friendGroupTableDao = new FriendGroupTableDao(friendGroupTableDaoConfig, this);
        userInfoTableDao = new UserInfoTableDao(userInfoTableDaoConfig, this);
        userImageTableDao = new UserImageTableDao(userImageTableDaoConfig, this);
        businessMsgTableDao = new BusinessMsgTableDao(businessMsgTableDaoConfig, this);
        bizGroupTableDao = new BizGroupTableDao(bizGroupTableDaoConfig, this);
        bizTypeTableDao = new BizTypeTableDao(bizTypeTableDaoConfig, this);
        bizTemplateTableDao = new BizTemplateTableDao(bizTemplateTableDaoConfig, this);
        chatContactRecordTableDao = new ChatContactRecordTableDao(chatContactRecordTableDaoConfig, this);
        callRecordTableDao = new CallRecordTableDao(callRecordTableDaoConfig, this);
        configInfoTableDao = new ConfigInfoTableDao(configInfoTableDaoConfig, this);
        verifyInfoTableDao = new VerifyInfoTableDao(verifyInfoTableDaoConfig, this);

        // Registration maps each entity class to its DAO so the base session's generic calls,
        // given an entity or its class, dispatch to the right table; an entity class left
        // unregistered would have no DAO to route to.
        registerDao(GroupTable.class, groupTableDao);
        registerDao(GroupMemberTable.class, groupMemberTableDao);
        registerDao(FriendTable.class, friendTableDao);
        registerDao(FriendGroupTable.class, friendGroupTableDao);
        registerDao(UserInfoTable.class, userInfoTableDao);
        registerDao(UserImageTable.class, userImageTableDao);
        registerDao(BusinessMsgTable.class, businessMsgTableDao);
        registerDao(BizGroupTable.class, bizGroupTableDao);
        registerDao(BizTypeTable.class, bizTypeTableDao);
        registerDao(BizTemplateTable.class, bizTemplateTableDao);
        registerDao(ChatContactRecordTable.class, chatContactRecordTableDao);
        registerDao(CallRecordTable.class, callRecordTableDao);
        registerDao(ConfigInfoTable.class, configInfoTableDao);
        registerDao(VerifyInfoTable.class, verifyInfoTableDao);
    }

    /**
     * This and the following getters just expose the DAOs built in the constructor; they do no
     * lookup and never return a different instance.
     */
    public GroupTableDao getGroupTableDao() {
        return groupTableDao;
    }

    public GroupMemberTableDao getGroupMemberTableDao() {
        return groupMemberTableDao;
    }

    public FriendTableDao getFriendTableDao() {
        return friendTableDao;
    }

    public FriendGroupTableDao getFriendGroupTableDao() {
        return friendGroupTableDao;
    }

    public UserInfoTableDao getUserInfoTableDao() {
        return userInfoTableDao;
    }

    public UserImageTableDao getUserImageTableDao() {
        return userImageTableDao;
    }

    public BusinessMsgTableDao getBusinessMsgTableDao() {
        return businessMsgTableDao;
    }

    public BizGroupTableDao getBizGroupTableDao() {
        return bizGroupTableDao;
    }

    public BizTypeTableDao getBizTypeTableDao() {
        return bizTypeTableDao;
    }

    public BizTemplateTableDao getBizTemplateTableDao() {
        return bizTemplateTableDao;
    }

    public ChatContactRecordTableDao getChatContactRecordTableDao() {
        return chatContactRecordTableDao;
    }

    public CallRecordTableDao getCallRecordTableDao() {
        return callRecordTableDao;
    }

    public ConfigInfoTableDao getConfigInfoTableDao() {
        return configInfoTableDao;
    }

    public VerifyInfoTableDao getVerifyInfoTableDao() {
        return verifyInfoTableDao;
    }

}
