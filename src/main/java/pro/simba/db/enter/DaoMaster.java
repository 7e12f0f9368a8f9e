/*
 * Registers the six DAOs of the enter database at schema version 1, creates and drops their
 * tables, and builds sessions. The constructor records one config per DAO class, and newSession
 * passes that map to DaoSession, which clones a config for each DAO. OpenHelper creates every
 * table when the database file is first made.
 */
package pro.simba.db.enter;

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
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Tables are created one at a time in this order. With ifNotExists false, a table that
        // already exists makes its statement throw, and the remaining tables are not created.
        EnterTableDao.createTable(db, ifNotExists);
        EnterUserTableDao.createTable(db, ifNotExists);
        DepartmentTableDao.createTable(db, ifNotExists);
        DeptMemberTableDao.createTable(db, ifNotExists);
        EnterConfigTableDao.createTable(db, ifNotExists);
        EnterVersionTableDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Drops the same six tables. With ifExists false, a missing table throws in the same way
        // and stops the rest.
        EnterTableDao.dropTable(db, ifExists);
        EnterUserTableDao.dropTable(db, ifExists);
        DepartmentTableDao.dropTable(db, ifExists);
        DeptMemberTableDao.dropTable(db, ifExists);
        EnterConfigTableDao.dropTable(db, ifExists);
        EnterVersionTableDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // A DAO left out here has no config in daoConfigMap, so a session could not build it.
        registerDaoClass(EnterTableDao.class);
        registerDaoClass(EnterUserTableDao.class);
        registerDaoClass(DepartmentTableDao.class);
        registerDaoClass(DeptMemberTableDao.class);
        registerDaoClass(EnterConfigTableDao.class);
        registerDaoClass(EnterVersionTableDao.class);
    }

    public DaoSession newSession() {
        // Uses the Session identity scope by default; the overload below accepts another scope.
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
            // Runs only when the database file is new, so the tables are created without IF NOT
            // EXISTS.
            createAllTables(db, false);
        }
    }

}
