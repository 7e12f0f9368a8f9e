/*
 * Moves per-enterprise URL settings between the ENTER_CONFIG_TABLE SQLite table and
 * EnterConfigTable objects. Its four columns (text id, numeric enterprise id, URL type, URL) are
 * bound into statements in that order and read back from cursors in that order. The base
 * AbstractDao drives these methods on insert, update and load. The key is a caller-supplied text
 * id.
 */
package pro.simba.db.enter;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.enter.bean.EnterConfigTable;

/**
 * DAO for table "ENTER_CONFIG_TABLE".
 */
public class EnterConfigTableDao extends AbstractDao<EnterConfigTable, String> {

    public static final String TABLENAME = "ENTER_CONFIG_TABLE";

    /**
     * Properties of entity EnterConfigTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; ordinals match the cursor positions used in readEntity.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property EnterId = new Property(1, long.class, "enterId", false, "ENTER_ID");
        public final static Property UrlType = new Property(2, String.class, "urlType", false, "URL_TYPE");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
    }

    public EnterConfigTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ENTER_ID is NOT NULL besides the key, because enterId is a primitive long. URL_TYPE
        // and URL may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ENTER_CONFIG_TABLE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ENTER_ID\" INTEGER NOT NULL ," + // 1: enterId
                "\"URL_TYPE\" TEXT ," + // 2: urlType
                "\"URL\" TEXT );"); // 3: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENTER_CONFIG_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EnterConfigTable entity) {
        // Cleared so that a null urlType or url ends up NULL instead of reusing a value from the
        // last entity bound to this statement.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // enterId is bound unconditionally at position 2; an unset field stores 0.
        stmt.bindLong(2, entity.getEnterId());
 
        String urlType = entity.getUrlType();
        if (urlType != null) {
            stmt.bindString(3, urlType);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            // URL is column ordinal 3, so it binds at position 4.
            stmt.bindString(4, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EnterConfigTable entity) {
        // Same bindings as the overload above, for the plain Android statement; both must change
        // together.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getEnterId());
 
        String urlType = entity.getUrlType();
        if (urlType != null) {
            stmt.bindString(3, urlType);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the text id found at the given offset, or null if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public EnterConfigTable readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+3; with offset 0, url comes from column 3.
        EnterConfigTable entity = new EnterConfigTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // enterId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // urlType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // url
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EnterConfigTable entity, int offset) {
        // Overwrites all four fields of an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEnterId(cursor.getLong(offset + 1));
        entity.setUrlType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(EnterConfigTable entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(EnterConfigTable entity) {
        // Null in, null out.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EnterConfigTable entity) {
        // Keyed only if the text id is non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
