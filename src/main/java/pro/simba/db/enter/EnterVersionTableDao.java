/*
 * Stores one version number per enterprise in ENTER_VERSION_TABLE, mapping EnterVersionTable
 * objects to rows through greenDAO's AbstractDao with a Long key. The enterprise id is both the
 * key and an INTEGER PRIMARY KEY column. Both fields are primitive longs, so every row binds and
 * reads exactly two non-null values.
 */
package pro.simba.db.enter;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.enter.bean.EnterVersionTable;

/**
 * DAO for table "ENTER_VERSION_TABLE".
 */
public class EnterVersionTableDao extends AbstractDao<EnterVersionTable, Long> {

    public static final String TABLENAME = "ENTER_VERSION_TABLE";

    /**
     * Properties of entity EnterVersionTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column. Ordinals must match the column order in createTable, the
         * 1-based bind indices and the cursor offsets.
         */
        public final static Property EnterId = new Property(0, long.class, "enterId", true, "ENTER_ID");
        public final static Property Version = new Property(1, long.class, "version", false, "VERSION");
    }

    public EnterVersionTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring ENTER_ID as INTEGER PRIMARY KEY makes it SQLite's rowid alias, which
        // updateKeyAfterInsert relies on.
        db.execSQL("CREATE TABLE " + constraint + "\"ENTER_VERSION_TABLE\" (" + //
                "\"ENTER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: enterId
                "\"VERSION\" INTEGER NOT NULL );"); // 1: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENTER_VERSION_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EnterVersionTable entity) {
        // Both fields are primitives, so after clearBindings every parameter is bound again and
        // none is left NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getEnterId());
        stmt.bindLong(2, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EnterVersionTable entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getEnterId());
        stmt.bindLong(2, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from two consecutive columns starting at offset; with offset 2, for
     * example, enterId comes from column 2 and version from column 3.
     */
    @Override
    public EnterVersionTable readEntity(Cursor cursor, int offset) {
        EnterVersionTable entity = new EnterVersionTable( //
            cursor.getLong(offset + 0), // enterId
            cursor.getLong(offset + 1) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EnterVersionTable entity, int offset) {
        entity.setEnterId(cursor.getLong(offset + 0));
        entity.setVersion(cursor.getLong(offset + 1));
     }
    
    /**
     * Because ENTER_ID aliases the rowid, the returned rowId is the enterId that was bound;
     * inserting enterId 12, for example, yields 12. That value is written back to the entity and
     * returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(EnterVersionTable entity, long rowId) {
        entity.setEnterId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EnterVersionTable entity) {
        if(entity != null) {
            return entity.getEnterId();
        } else {
            return null;
        }
    }

    /**
     * Always throws, so callers cannot ask whether an entity of this type has a key.
     */
    @Override
    public boolean hasKey(EnterVersionTable entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
