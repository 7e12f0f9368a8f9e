/*
 * Moves department records between the DEPARTMENT_TABLE SQLite table and DepartmentTable objects
 * for greenDAO. createTable and dropTable manage the schema. The base AbstractDao calls bindValues
 * to write an entity into a statement, and readEntity or readKey to turn cursor rows back into
 * objects. Column order is fixed in four places: Properties, the CREATE statement, the bind
 * indexes and the cursor offsets. Any column change must be made in all four. The primary key is a
 * caller-supplied text id, not the SQLite rowid.
 */
package pro.simba.db.enter;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.enter.bean.DepartmentTable;

/**
 * DAO for table "DEPARTMENT_TABLE".
 */
public class DepartmentTableDao extends AbstractDao<DepartmentTable, String> {

    public static final String TABLENAME = "DEPARTMENT_TABLE";

    /**
     * Properties of entity DepartmentTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag. Ordinals are the column positions readEntity
         * reads at; statement bind positions are one higher.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property EnterpriseId = new Property(1, long.class, "enterpriseId", false, "ENTERPRISE_ID");
        public final static Property DeptId = new Property(2, String.class, "deptId", false, "DEPT_ID");
        public final static Property ParentId = new Property(3, String.class, "parentId", false, "PARENT_ID");
        public final static Property DeptName = new Property(4, String.class, "deptName", false, "DEPT_NAME");
        public final static Property Synopsis = new Property(5, String.class, "synopsis", false, "SYNOPSIS");
        public final static Property Level = new Property(6, int.class, "level", false, "LEVEL");
        public final static Property SortNo = new Property(7, int.class, "sortNo", false, "SORT_NO");
        public final static Property MemberCounts = new Property(8, int.class, "memberCounts", false, "MEMBER_COUNTS");
        public final static Property Pinyin = new Property(9, String.class, "pinyin", false, "PINYIN");
        public final static Property Pinyin2 = new Property(10, String.class, "pinyin2", false, "PINYIN2");
    }

    public DepartmentTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table is a no-op
        // instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The primitive fields map to NOT NULL INTEGER columns: enterpriseId, level, sortNo and
        // memberCounts. Every text column except ID may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DEPARTMENT_TABLE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ENTERPRISE_ID\" INTEGER NOT NULL ," + // 1: enterpriseId
                "\"DEPT_ID\" TEXT ," + // 2: deptId
                "\"PARENT_ID\" TEXT ," + // 3: parentId
                "\"DEPT_NAME\" TEXT ," + // 4: deptName
                "\"SYNOPSIS\" TEXT ," + // 5: synopsis
                "\"LEVEL\" INTEGER NOT NULL ," + // 6: level
                "\"SORT_NO\" INTEGER NOT NULL ," + // 7: sortNo
                "\"MEMBER_COUNTS\" INTEGER NOT NULL ," + // 8: memberCounts
                "\"PINYIN\" TEXT ," + // 9: pinyin
                "\"PINYIN2\" TEXT );"); // 10: pinyin2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent fails with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPARTMENT_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DepartmentTable entity) {
        // The statement is reused across entities, so it is cleared first. A null field skips its
        // bind; without clearing, that slot would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Bind positions are one-based, so column ordinal 0 binds at 1. For example, LEVEL at
            // ordinal 6 binds at 7.
            stmt.bindString(1, id);
        }
        // Primitive values are bound unconditionally, so a zero is stored as 0, never as NULL.
        stmt.bindLong(2, entity.getEnterpriseId());
 
        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(3, deptId);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(4, parentId);
        }
 
        String deptName = entity.getDeptName();
        if (deptName != null) {
            stmt.bindString(5, deptName);
        }
 
        String synopsis = entity.getSynopsis();
        if (synopsis != null) {
            stmt.bindString(6, synopsis);
        }
        // The int fields are widened to long by bindLong; LEVEL, SORT_NO and MEMBER_COUNTS fill
        // positions 7 to 9.
        stmt.bindLong(7, entity.getLevel());
        stmt.bindLong(8, entity.getSortNo());
        stmt.bindLong(9, entity.getMemberCounts());
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(10, pinyin);
        }
 
        String pinyin2 = entity.getPinyin2();
        if (pinyin2 != null) {
            stmt.bindString(11, pinyin2);
        }
    }

    /**
     * Performs the same binding for the plain Android statement type. The two overloads must stay
     * identical or rows would differ by statement path.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DepartmentTable entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getEnterpriseId());
 
        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(3, deptId);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(4, parentId);
        }
 
        String deptName = entity.getDeptName();
        if (deptName != null) {
            stmt.bindString(5, deptName);
        }
 
        String synopsis = entity.getSynopsis();
        if (synopsis != null) {
            stmt.bindString(6, synopsis);
        }
        stmt.bindLong(7, entity.getLevel());
        stmt.bindLong(8, entity.getSortNo());
        stmt.bindLong(9, entity.getMemberCounts());
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(10, pinyin);
        }
 
        String pinyin2 = entity.getPinyin2();
        if (pinyin2 != null) {
            stmt.bindString(11, pinyin2);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor row, which lets the key be
        // read from rows that also carry other columns. The result is null only when the ID column
        // is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public DepartmentTable readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from columns offset through offset+10. With offset 0, pinyin2
        // comes from column 10; with offset 5, from column 15. Text columns are null-checked,
        // while integer columns are read directly.
        DepartmentTable entity = new DepartmentTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // enterpriseId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deptId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deptName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // synopsis
            cursor.getInt(offset + 6), // level
            cursor.getInt(offset + 7), // sortNo
            cursor.getInt(offset + 8), // memberCounts
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pinyin
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // pinyin2
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DepartmentTable entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same column order
        // as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEnterpriseId(cursor.getLong(offset + 1));
        entity.setDeptId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeptName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSynopsis(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLevel(cursor.getInt(offset + 6));
        entity.setSortNo(cursor.getInt(offset + 7));
        entity.setMemberCounts(cursor.getInt(offset + 8));
        entity.setPinyin(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPinyin2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DepartmentTable entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(DepartmentTable entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DepartmentTable entity) {
        // An entity counts as keyed only when its text id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
