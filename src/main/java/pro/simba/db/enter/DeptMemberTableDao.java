/*
 * Moves department-membership records between the DEPT_MEMBER_TABLE SQLite table and
 * DeptMemberTable objects. It follows the same cycle as the other DAOs: schema statements,
 * bindValues for writes, readEntity and readKey for cursor rows. Seven columns keep one order
 * across Properties, the CREATE text, the bind indexes (one-based) and the cursor offsets
 * (zero-based). The key is a text id supplied by the caller, so inserts do not generate it.
 */
package pro.simba.db.enter;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.enter.bean.DeptMemberTable;

/**
 * DAO for table "DEPT_MEMBER_TABLE".
 */
public class DeptMemberTableDao extends AbstractDao<DeptMemberTable, String> {

    public static final String TABLENAME = "DEPT_MEMBER_TABLE";

    /**
     * Properties of entity DeptMemberTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column ordinal 0, flagged as primary key; the other six properties follow in table
         * order.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property EnterId = new Property(1, long.class, "enterId", false, "ENTER_ID");
        public final static Property DeptId = new Property(2, String.class, "deptId", false, "DEPT_ID");
        public final static Property UserNumber = new Property(3, long.class, "userNumber", false, "USER_NUMBER");
        public final static Property Identity = new Property(4, int.class, "identity", false, "IDENTITY");
        public final static Property Position = new Property(5, String.class, "position", false, "POSITION");
        public final static Property SortNo = new Property(6, int.class, "sortNo", false, "SORT_NO");
    }

    public DeptMemberTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // enterId, userNumber, identity and sortNo are primitives and get NOT NULL columns.
        // DEPT_ID and POSITION accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DEPT_MEMBER_TABLE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ENTER_ID\" INTEGER NOT NULL ," + // 1: enterId
                "\"DEPT_ID\" TEXT ," + // 2: deptId
                "\"USER_NUMBER\" INTEGER NOT NULL ," + // 3: userNumber
                "\"IDENTITY\" INTEGER NOT NULL ," + // 4: identity
                "\"POSITION\" TEXT ," + // 5: position
                "\"SORT_NO\" INTEGER NOT NULL );"); // 6: sortNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPT_MEMBER_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeptMemberTable entity) {
        // Cleared so a null id, deptId or position becomes NULL rather than keeping a value bound
        // for an earlier entity.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getEnterId());
 
        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(3, deptId);
        }
        // userNumber is already a long; identity is an int widened by bindLong. Both are always
        // bound, with zero stored as 0.
        stmt.bindLong(4, entity.getUserNumber());
        stmt.bindLong(5, entity.getIdentity());
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(6, position);
        }
        // SORT_NO is the last column, ordinal 6, so it binds at position 7.
        stmt.bindLong(7, entity.getSortNo());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeptMemberTable entity) {
        // Mirrors the DatabaseStatement overload exactly, for the plain Android statement type.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getEnterId());
 
        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(3, deptId);
        }
        stmt.bindLong(4, entity.getUserNumber());
        stmt.bindLong(5, entity.getIdentity());
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(6, position);
        }
        stmt.bindLong(7, entity.getSortNo());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text id at the start of this entity's columns, returning null when that column
        // is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public DeptMemberTable readEntity(Cursor cursor, int offset) {
        // The arguments follow column order. With offset 0, sortNo comes from column 6; with
        // offset 3, from column 9.
        DeptMemberTable entity = new DeptMemberTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // enterId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deptId
            cursor.getLong(offset + 3), // userNumber
            cursor.getInt(offset + 4), // identity
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // position
            cursor.getInt(offset + 6) // sortNo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeptMemberTable entity, int offset) {
        // Refreshes an existing instance in place from the same seven columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEnterId(cursor.getLong(offset + 1));
        entity.setDeptId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserNumber(cursor.getLong(offset + 3));
        entity.setIdentity(cursor.getInt(offset + 4));
        entity.setPosition(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSortNo(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DeptMemberTable entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(DeptMemberTable entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeptMemberTable entity) {
        // True only when the text id has been set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
