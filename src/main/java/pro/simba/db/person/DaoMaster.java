/*
 * Ties together the fourteen table DAOs of schema version 1. createAllTables and dropAllTables run
 * each DAO's static DDL in one fixed order. The constructor registers the same fourteen DAO
 * classes with AbstractDaoMaster, and newSession builds a DaoSession from the resulting
 * configuration map and the database. OpenHelper links this to Android's database lifecycle by
 * creating every table when a new database is created.
 */
package pro.simba.db.person;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value goes both to the base master and to OpenHelper, so the helper's version and the
     * registered schema agree.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists is passed unchanged to every DAO, so all fourteen tables get the same IF NOT
        // EXISTS choice.
        GroupTableDao.createTable(db, ifNotExists);
        GroupMemberTableDao.createTable(db, ifNotExists);
        FriendTableDao.createTable(db, ifNotExists);
        FriendGroupTableDao.createTable(db, ifNotExists);
        UserInfoTableDao.createTable(db, ifNotExists);
        UserImageTableDao.createTable(db, ifNotExists);
        BusinessMsgTableDao.createTable(db, ifNotExists);
        BizGroupTableDao.createTable(db, ifNotExists);
        BizTypeTableDao.createTable(db, ifNotExists);
        BizTemplateTableDao.createTable(db, ifNotExists);
        ChatContactRecordTableDao.createTable(db, ifNotExists);
        CallRecordTableDao.createTable(db, ifNotExists);
        ConfigInfoTableDao.createTable(db, ifNotExists);
        VerifyInfoTableDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // ifExists likewise reaches every dropTable call; with false, a missing table throws at
        // that point and the drops after it do not run.
        GroupTableDao.dropTable(db, ifExists);
        GroupMemberTableDao.dropTable(db, ifExists);
        FriendTableDao.dropTable(db, ifExists);
        FriendGroupTableDao.dropTable(db, ifExists);
        UserInfoTableDao.dropTable(db, ifExists);
        UserImageTableDao.dropTable(db, ifExists);
        BusinessMsgTableDao.dropTable(db, ifExists);
        BizGroupTableDao.dropTable(db, ifExists);
        BizTypeTableDao.dropTable(db, ifExists);
        BizTemplateTableDao.dropTable(db, ifExists);
        ChatContactRecordTableDao.dropTable(db, ifExists);
        CallRecordTableDao.dropTable(db, ifExists);
        ConfigInfoTableDao.dropTable(db, ifExists);
        VerifyInfoTableDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig for that DAO to daoConfigMap, which newSession then
        // passes to every DaoSession it creates.
        registerDaoClass(GroupTableDao.class);
        registerDaoClass(GroupMemberTableDao.class);
        registerDaoClass(FriendTableDao.class);
        registerDaoClass(FriendGroupTableDao.class);
        registerDaoClass(UserInfoTableDao.class);
        registerDaoClass(UserImageTableDao.class);
        registerDaoClass(BusinessMsgTableDao.class);
        registerDaoClass(BizGroupTableDao.class);
        registerDaoClass(BizTypeTableDao.class);
        registerDaoClass(BizTemplateTableDao.class);
        registerDaoClass(ChatContactRecordTableDao.class);
        registerDaoClass(CallRecordTableDao.class);
        registerDaoClass(ConfigInfoTableDao.class);
        registerDaoClass(VerifyInfoTableDao.class);
    }

    public DaoSession newSession() {
        // The default session uses IdentityScopeType.Session, so entities loaded through it are
        // cached by key within that session; the overload below lets the caller pick another
        // scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            // SCHEMA_VERSION is the version the open helper compares against the stored database
            // version.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs for a newly created database.
            createAllTables(db, false);
        }
    }

}
