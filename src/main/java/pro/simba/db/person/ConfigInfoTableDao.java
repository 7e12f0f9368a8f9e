/*
 * Maps configuration entries to the six columns of CONFIG_INFO_TABLE for greenDAO's AbstractDao.
 * bindValues writes id, sid, urlType, url, remark and version into statement parameters 1 to 6,
 * and readKey and readEntity read them back from a cursor at a given offset. The primary key is a
 * text id the caller must set before inserting, and updateKeyAfterInsert hands that id back
 * unchanged instead of using SQLite's row id. Property ordinals, table columns, bind indices and
 * cursor offsets all follow one fixed order.
 */
package pro.simba.db.person;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.person.bean.ConfigInfoTable;

/**
 * DAO for table "CONFIG_INFO_TABLE".
 */
public class ConfigInfoTableDao extends AbstractDao<ConfigInfoTable, String> {

    public static final String TABLENAME = "CONFIG_INFO_TABLE";

    /**
     * Properties of entity ConfigInfoTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset and one less than the bind index; for example, Version
         * at 5 is bound at 6 and read at offset + 5.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Sid = new Property(1, long.class, "sid", false, "SID");
        public final static Property UrlType = new Property(2, String.class, "urlType", false, "URL_TYPE");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Remark = new Property(4, String.class, "remark", false, "REMARK");
        public final static Property Version = new Property(5, int.class, "version", false, "VERSION");
    }

    public ConfigInfoTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adding IF NOT EXISTS makes a repeat call on an existing table a no-op rather than an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SID and VERSION are NOT NULL because they back primitive fields, while the text columns
        // other than ID may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONFIG_INFO_TABLE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"SID\" INTEGER NOT NULL ," + // 1: sid
                "\"URL_TYPE\" TEXT ," + // 2: urlType
                "\"URL\" TEXT ," + // 3: url
                "\"REMARK\" TEXT ," + // 4: remark
                "\"VERSION\" INTEGER NOT NULL );"); // 5: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIG_INFO_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConfigInfoTable entity) {
        // Clearing first means a null urlType, url or remark stores NULL instead of whatever an
        // earlier execution bound in that position.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // sid is a primitive, so it is bound unconditionally.
        stmt.bindLong(2, entity.getSid());
 
        String urlType = entity.getUrlType();
        if (urlType != null) {
            stmt.bindString(3, urlType);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
        // version is an int widened to long for binding.
        stmt.bindLong(6, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConfigInfoTable entity) {
        // Binds the same six parameters in the same order as the DatabaseStatement overload, so
        // the two must be changed together.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getSid());
 
        String urlType = entity.getUrlType();
        if (urlType != null) {
            stmt.bindString(3, urlType);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
        stmt.bindLong(6, entity.getVersion());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key at offset + 0, or null if the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ConfigInfoTable readEntity(Cursor cursor, int offset) {
        // With offset 0 the columns are read from positions 0 to 5, and a larger offset shifts
        // every position by that amount.
        ConfigInfoTable entity = new ConfigInfoTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // urlType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // remark
            cursor.getInt(offset + 5) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ConfigInfoTable entity, int offset) {
        // Refills an existing entity from the same columns as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSid(cursor.getLong(offset + 1));
        entity.setUrlType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemark(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVersion(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ConfigInfoTable entity, long rowId) {
        // rowId is not used because the key is the caller's text id.
        return entity.getId();
    }
    
    @Override
    public String getKey(ConfigInfoTable entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConfigInfoTable entity) {
        // Reports whether the text id has been set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
