/*
 * Builds the message database schema from its four DAO classes. The constructor registers each
 * DAO's config, and newSession creates sessions that share that config map. The nested OpenHelper
 * creates every table when the database file is first made.
 */
package pro.simba.db.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 23): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper and to the base class; the helper compares it with the version
     * stored in the file to choose between create and upgrade.
     */
    public static final int SCHEMA_VERSION = 23;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MessageImageItemTableDao.createTable(db, ifNotExists);
        MessageItemTableDao.createTable(db, ifNotExists);
        SessionTimeStampTableDao.createTable(db, ifNotExists);
        UnReadNumberTableDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        MessageImageItemTableDao.dropTable(db, ifExists);
        MessageItemTableDao.dropTable(db, ifExists);
        SessionTimeStampTableDao.dropTable(db, ifExists);
        UnReadNumberTableDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MessageImageItemTableDao.class);
        registerDaoClass(MessageItemTableDao.class);
        registerDaoClass(SessionTimeStampTableDao.class);
        registerDaoClass(UnReadNumberTableDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities, so loading the same key twice in one session
        // returns the same object.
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
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because a brand-new file has no tables, so a plain CREATE TABLE is
            // enough.
            createAllTables(db, false);
        }
    }

}
