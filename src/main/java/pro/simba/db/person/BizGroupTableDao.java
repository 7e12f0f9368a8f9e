/*
 * Converts BizGroupTable objects to and from rows of BIZ_GROUP_TABLE for greenDAO's AbstractDao,
 * which calls these methods during inserts, queries and refreshes. Four places describe the same
 * four columns in the same order: the Properties ordinals, the CREATE TABLE text, the 1-based bind
 * indices and the cursor offsets. Adding or reordering a column means changing all four together.
 * The text group code is the primary key, so SQLite's row id never becomes the key.
 */
package pro.simba.db.person;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.person.bean.BizGroupTable;

/**
 * DAO for table "BIZ_GROUP_TABLE".
 */
public class BizGroupTableDao extends AbstractDao<BizGroupTable, String> {

    public static final String TABLENAME = "BIZ_GROUP_TABLE";

    /**
     * Properties of entity BizGroupTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property pairs a column ordinal with the entity field and column name. Only ordinal
         * 0 is flagged as the primary key, and each ordinal is also the cursor offset that
         * readEntity adds to offset.
         */
        public final static Property GroupCode = new Property(0, String.class, "groupCode", true, "GROUP_CODE");
        public final static Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupImgUrl = new Property(2, String.class, "groupImgUrl", false, "GROUP_IMG_URL");
        public final static Property Version = new Property(3, int.class, "version", false, "VERSION");
    }

    public BizGroupTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing. With false it fails if the
        // table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BIZ_GROUP_TABLE\" (" + //
                "\"GROUP_CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: groupCode
                "\"GROUP_NAME\" TEXT ," + // 1: groupName
                "\"GROUP_IMG_URL\" TEXT ," + // 2: groupImgUrl
                "\"VERSION\" INTEGER NOT NULL );"); // 3: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BIZ_GROUP_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BizGroupTable entity) {
        // Cleared first because the same statement object can be reused for several entities. A
        // null name or URL is skipped, so it stays NULL rather than keeping the previous entity's
        // value. A null group code leaves the key NULL, which the NOT NULL primary key rejects.
        stmt.clearBindings();
 
        String groupCode = entity.getGroupCode();
        if (groupCode != null) {
            stmt.bindString(1, groupCode);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
 
        String groupImgUrl = entity.getGroupImgUrl();
        if (groupImgUrl != null) {
            stmt.bindString(3, groupImgUrl);
        }
        // Version is a primitive int, so it is always bound. Bind indices are 1-based, so the
        // column at ordinal 3 is bound at index 4.
        stmt.bindLong(4, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BizGroupTable entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement type. A
        // column change must be made in both overloads.
        stmt.clearBindings();
 
        String groupCode = entity.getGroupCode();
        if (groupCode != null) {
            stmt.bindString(1, groupCode);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
 
        String groupImgUrl = entity.getGroupImgUrl();
        if (groupImgUrl != null) {
            stmt.bindString(3, groupImgUrl);
        }
        stmt.bindLong(4, entity.getVersion());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is read from
        // the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public BizGroupTable readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Version has no null check because its column
        // is declared NOT NULL.
        BizGroupTable entity = new BizGroupTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // groupCode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupImgUrl
            cursor.getInt(offset + 3) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BizGroupTable entity, int offset) {
        // Refills an existing instance in place, in the same column order, instead of building a
        // new one.
        entity.setGroupCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupImgUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(BizGroupTable entity, long rowId) {
        // The key is the text group code the entity already holds, so the SQLite rowId passed in
        // is ignored.
        return entity.getGroupCode();
    }
    
    @Override
    public String getKey(BizGroupTable entity) {
        if(entity != null) {
            return entity.getGroupCode();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BizGroupTable entity) {
        // Unlike getKey, this dereferences the entity without a null check, so a null entity
        // throws.
        return entity.getGroupCode() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true for this type, whose setters the three-argument readEntity relies on.
        return true;
    }
    
}
