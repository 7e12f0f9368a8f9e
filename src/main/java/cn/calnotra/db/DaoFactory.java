/*
 * Creates one instance of each data access object on the first getInstance call. Its getters
 * return those same objects for the life of that instance. The objects come from the common,
 * person, message and enter packages. clear() drops the instance so the next getInstance builds a
 * new set, while any caller still holding an old DAO keeps using it.
 */
package cn.calnotra.db;

import pro.simba.db.common.dao.IAccountDao;
import pro.simba.db.common.dao.impl.AccountDaoImpl;
import pro.simba.db.enter.dao.IDepartmentDao;
import pro.simba.db.enter.dao.IDeptMemberDao;
import pro.simba.db.enter.dao.IEnterConfigDao;
import pro.simba.db.enter.dao.IEnterDao;
import pro.simba.db.enter.dao.IEnterUserDao;
import pro.simba.db.enter.dao.IEnterVersionDao;
import pro.simba.db.enter.dao.impl.DepartmentDaoImpl;
import pro.simba.db.enter.dao.impl.DeptMemberDaoImpl;
import pro.simba.db.enter.dao.impl.EnterConfigDaoImpl;
import pro.simba.db.enter.dao.impl.EnterDaoImpl;
import pro.simba.db.enter.dao.impl.EnterUserDaoImpl;
import pro.simba.db.enter.dao.impl.EnterVersionDaoImpl;
import pro.simba.db.message.dao.IMessageImageItemDao;
import pro.simba.db.message.dao.IMessageItemDao;
import pro.simba.db.message.dao.impl.MessageImageItemDaoImpl;
import pro.simba.db.message.dao.impl.MessageItemDaoImpl;
import pro.simba.db.person.rxdao.IBusinessMsgDao;
import pro.simba.db.person.rxdao.ICallRecordDao;
import pro.simba.db.person.rxdao.IChatContactRecordDao;
import pro.simba.db.person.rxdao.IFriendDao;
import pro.simba.db.person.rxdao.IGroupDao;
import pro.simba.db.person.rxdao.IGroupMemberDao;
import pro.simba.db.person.rxdao.IUserInfoDao;
import pro.simba.db.person.rxdao.IVerifyMsgDao;
import pro.simba.db.person.rxdao.impl.BusinessMsgDaoImpl;
import pro.simba.db.person.rxdao.impl.CallRecordDaoImpl;
import pro.simba.db.person.rxdao.impl.ChatContactRedordDaoImpl;
import pro.simba.db.person.rxdao.impl.FriendDaoImpl;
import pro.simba.db.person.rxdao.impl.GroupDaoImpl;
import pro.simba.db.person.rxdao.impl.GroupMemberDaoImpl;
import pro.simba.db.person.rxdao.impl.UserInfoDaoImpl;
import pro.simba.db.person.rxdao.impl.VerifyMsgDaoImpl;

/**
 * 数据访问入口：每张表一个DAO。DAO本身不保存数据，每次调用都经由各自的DaoManager取当前用户的数据库。
 */
public class DaoFactory {

    /**
     * Guarded by the class lock, since getInstance and clear are both synchronized.
     */
    private static DaoFactory instance;

    /**
     * The only DAO taken from the common package; all the others come from the person, message and
     * enter packages.
     */
    private final IAccountDao accountDao = new AccountDaoImpl();
    /**
     * These eight DAOs come from the person rxdao package.
     */
    private final IUserInfoDao userInfoDao = new UserInfoDaoImpl();
    private final IFriendDao friendDao = new FriendDaoImpl();
    private final IGroupDao groupDao = new GroupDaoImpl();
    private final IGroupMemberDao groupMemberDao = new GroupMemberDaoImpl();
    private final IChatContactRecordDao chatContactDao = new ChatContactRedordDaoImpl();
    private final IBusinessMsgDao businessMsgDao = new BusinessMsgDaoImpl();
    private final IVerifyMsgDao verifyMsgDao = new VerifyMsgDaoImpl();
    private final ICallRecordDao callRecordDao = new CallRecordDaoImpl();
    /**
     * The two message-package DAOs. LastMsgCacheManager reads the newest message of a conversation
     * through getMessageItemDao.
     */
    private final IMessageItemDao messageItemDao = new MessageItemDaoImpl();
    private final IMessageImageItemDao messageImageItemDao = new MessageImageItemDaoImpl();
    /**
     * The five DAOs from the enter package.
     */
    private final IEnterDao enterDao = new EnterDaoImpl();
    private final IEnterUserDao enterUserDao = new EnterUserDaoImpl();
    private final IDepartmentDao departDao = new DepartmentDaoImpl();
    private final IDeptMemberDao deptMemberDao = new DeptMemberDaoImpl();
    private final IEnterConfigDao enterConfigDao = new EnterConfigDaoImpl();
    private final IEnterVersionDao enterVersionDao = new EnterVersionDaoImpl();

    /**
     * The constructor is private, so getInstance is the only way to obtain a factory.
     */
    private DaoFactory() {
    }

    public static synchronized DaoFactory getInstance() {
        // Both the very first call and the first call after clear() land here and build all the
        // DAOs again.
        if (instance == null) {
            instance = new DaoFactory();
        }
        return instance;
    }

    /**
     * 退出登录时调用，下次getInstance重新创建。
     */
    public static synchronized void clear() {
        // Does not close or reset the DAOs themselves; it only drops the reference held here.
        instance = null;
    }

    public IAccountDao getAccountDao() {
        return accountDao;
    }

    public IUserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    /**
     * FriendGroupData loads every friend row through this DAO, both for getAllFriends and for
     * building the friend tree.
     */
    public IFriendDao getFriendDao() {
        return friendDao;
    }

    public IGroupDao getGroupDao() {
        return groupDao;
    }

    public IGroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public IChatContactRecordDao getChatContactDao() {
        return chatContactDao;
    }

    public IBusinessMsgDao getBusinessMsgDao() {
        return businessMsgDao;
    }

    public IVerifyMsgDao getVerifyMsgDao() {
        return verifyMsgDao;
    }

    public ICallRecordDao getCallRecordDao() {
        return callRecordDao;
    }

    /**
     * Returns the same object on every call until clear(). Code that keeps it across clear() keeps
     * the previous instance.
     */
    public IMessageItemDao getMessageItemDao() {
        return messageItemDao;
    }

    public IMessageImageItemDao getMessageImageItemDao() {
        return messageImageItemDao;
    }

    public IEnterDao getEnterDao() {
        return enterDao;
    }

    public IEnterUserDao getEnterUserDao() {
        return enterUserDao;
    }

    public IDepartmentDao getDepartDao() {
        return departDao;
    }

    public IDeptMemberDao getDeptMemberDao() {
        return deptMemberDao;
    }

    public IEnterConfigDao getEnterConfigDao() {
        return enterConfigDao;
    }

    public IEnterVersionDao getEnterVersionDao() {
        return enterVersionDao;
    }
}
