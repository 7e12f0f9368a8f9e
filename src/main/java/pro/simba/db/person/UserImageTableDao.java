/*
 * Maps UserImageTable entities to rows of the two-column USER_IMAGE_TABLE, keyed by a long user
 * id, with an optional picture URL string. The bindValues overloads write both columns, and
 * readKey and readEntity read them back at offset and offset + 1. Bind indices, cursor offsets,
 * Properties ordinals and the CREATE TABLE column order must stay aligned.
 */
package pro.simba.db.person;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.person.bean.UserImageTable;

/**
 * DAO for table "USER_IMAGE_TABLE".
 */
public class UserImageTableDao extends AbstractDao<UserImageTable, Long> {

    public static final String TABLENAME = "USER_IMAGE_TABLE";

    /**
     * Properties of entity UserImageTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; bound at index 1 and read at offset + 0.
         */
        public final static Property Userid = new Property(0, long.class, "userid", true, "USERID");
        public final static Property PicUrl = new Property(1, String.class, "picUrl", false, "PIC_URL");
    }

    public UserImageTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USERID as INTEGER PRIMARY KEY is SQLite's rowid alias, so the rowid returned on insert
        // equals the user id.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_IMAGE_TABLE\" (" + //
                "\"USERID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: userid
                "\"PIC_URL\" TEXT );"); // 1: picUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_IMAGE_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserImageTable entity) {
        // Clears values left from a previous use of the statement, so a null picUrl is stored as
        // NULL rather than an older URL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserid());
 
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(2, picUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserImageTable entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserid());
 
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(2, picUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public UserImageTable readEntity(Cursor cursor, int offset) {
        UserImageTable entity = new UserImageTable( //
            cursor.getLong(offset + 0), // userid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // picUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserImageTable entity, int offset) {
        entity.setUserid(cursor.getLong(offset + 0));
        // A NULL column sets picUrl to null, overwriting whatever the entity held before.
        entity.setPicUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserImageTable entity, long rowId) {
        // Copies the insert rowid, which equals USERID, back into the entity.
        entity.setUserid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserImageTable entity) {
        // A non-null entity always yields a boxed key, even 0; only a null entity gives null.
        if(entity != null) {
            return entity.getUserid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserImageTable entity) {
        // The key is a primitive long and always has a value; every call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
