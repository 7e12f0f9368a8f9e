/*
 * Converts BizTypeTable objects to and from rows of BIZ_TYPE_TABLE for greenDAO's AbstractDao.
 * Each row has a text type code as primary key, a name, an image URL, a group code and an integer
 * version, five columns in all. The Properties ordinals, the CREATE TABLE order, the bind indices
 * and the cursor offsets describe these five columns in one shared order. Editing that order in
 * only one place would silently write or read values into the wrong fields.
 */
package pro.simba.db.person;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.person.bean.BizTypeTable;

/**
 * DAO for table "BIZ_TYPE_TABLE".
 */
public class BizTypeTableDao extends AbstractDao<BizTypeTable, String> {

    public static final String TABLENAME = "BIZ_TYPE_TABLE";

    /**
     * Properties of entity BizTypeTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, the type code, is the only property flagged as the key. The ordinals double
         * as the cursor offsets in readEntity.
         */
        public final static Property TypeCode = new Property(0, String.class, "typeCode", true, "TYPE_CODE");
        public final static Property TypeName = new Property(1, String.class, "typeName", false, "TYPE_NAME");
        public final static Property TypeImgUrl = new Property(2, String.class, "typeImgUrl", false, "TYPE_IMG_URL");
        /**
         * A text column like the others; the CREATE statement has no REFERENCES clause for it, so
         * SQLite checks nothing about its value.
         */
        public final static Property BizGroupCode = new Property(3, String.class, "bizGroupCode", false, "BIZ_GROUP_CODE");
        public final static Property Version = new Property(4, int.class, "version", false, "VERSION");
    }

    public BizTypeTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists turns the statement into CREATE TABLE IF NOT EXISTS, making a repeat call a
        // no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only TYPE_CODE and VERSION are NOT NULL; the name, URL and group code columns accept
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BIZ_TYPE_TABLE\" (" + //
                "\"TYPE_CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: typeCode
                "\"TYPE_NAME\" TEXT ," + // 1: typeName
                "\"TYPE_IMG_URL\" TEXT ," + // 2: typeImgUrl
                "\"BIZ_GROUP_CODE\" TEXT ," + // 3: bizGroupCode
                "\"VERSION\" INTEGER NOT NULL );"); // 4: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BIZ_TYPE_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BizTypeTable entity) {
        // Clearing first matters because the statement may be reused. A field that is null now,
        // such as bizGroupCode, is then skipped and left NULL instead of carrying over the last
        // bound value.
        stmt.clearBindings();
 
        String typeCode = entity.getTypeCode();
        if (typeCode != null) {
            stmt.bindString(1, typeCode);
        }
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(2, typeName);
        }
 
        String typeImgUrl = entity.getTypeImgUrl();
        if (typeImgUrl != null) {
            stmt.bindString(3, typeImgUrl);
        }
 
        String bizGroupCode = entity.getBizGroupCode();
        if (bizGroupCode != null) {
            // Ordinal 3 maps to bind index 4, since SQLite parameter indices start at 1.
            stmt.bindString(4, bizGroupCode);
        }
        // Version is a primitive int, so it is bound on every call at index 5, the last of the
        // five parameters.
        stmt.bindLong(5, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BizTypeTable entity) {
        // Same five bindings for Android's SQLiteStatement. Keep this body identical to the
        // DatabaseStatement overload when columns change.
        stmt.clearBindings();
 
        String typeCode = entity.getTypeCode();
        if (typeCode != null) {
            stmt.bindString(1, typeCode);
        }
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(2, typeName);
        }
 
        String typeImgUrl = entity.getTypeImgUrl();
        if (typeImgUrl != null) {
            stmt.bindString(3, typeImgUrl);
        }
 
        String bizGroupCode = entity.getBizGroupCode();
        if (bizGroupCode != null) {
            stmt.bindString(4, bizGroupCode);
        }
        stmt.bindLong(5, entity.getVersion());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor row; the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public BizTypeTable readEntity(Cursor cursor, int offset) {
        // Passes the five columns to the constructor in ordinal order. The four text columns are
        // null-checked, while version relies on its NOT NULL declaration.
        BizTypeTable entity = new BizTypeTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // typeCode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // typeName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // typeImgUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bizGroupCode
            cursor.getInt(offset + 4) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BizTypeTable entity, int offset) {
        // Refills the given instance column by column instead of creating a new one.
        entity.setTypeCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTypeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTypeImgUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBizGroupCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersion(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final String updateKeyAfterInsert(BizTypeTable entity, long rowId) {
        // Returns the type code already on the entity; the rowId from SQLite plays no part because
        // the key is text.
        return entity.getTypeCode();
    }
    
    @Override
    public String getKey(BizTypeTable entity) {
        if(entity != null) {
            return entity.getTypeCode();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BizTypeTable entity) {
        // Has no null guard, unlike getKey, so it requires a non-null entity.
        return entity.getTypeCode() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true; the three-argument readEntity writes through this entity's setters.
        return true;
    }
    
}
