/*
 * Maps UnReadNumberTable entities to UN_READ_NUMBER_TABLE for greenDAO; each row holds an integer
 * count beside a session id and type under a string id. The field ordinals in Properties give the
 * cursor column order and, plus one, the bind index. bindValues writes an entity, readEntity reads
 * or refreshes one, and the id string is the key.
 */
package pro.simba.db.message;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.message.bean.UnReadNumberTable;

/**
 * DAO for table "UN_READ_NUMBER_TABLE".
 */
public class UnReadNumberTableDao extends AbstractDao<UnReadNumberTable, String> {

    public static final String TABLENAME = "UN_READ_NUMBER_TABLE";

    /**
     * Properties of entity UnReadNumberTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property SessionId = new Property(1, long.class, "sessionId", false, "SESSION_ID");
        public final static Property SessionType = new Property(2, int.class, "sessionType", false, "SESSION_TYPE");
        /**
         * NUMBER is a primitive int, so it is always bound and never stored as NULL.
         */
        public final static Property Number = new Property(3, int.class, "number", false, "NUMBER");
    }

    public UnReadNumberTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All four columns are NOT NULL and only the ID primary key is indexed, so lookups by
        // session id scan the table.
        db.execSQL("CREATE TABLE " + constraint + "\"UN_READ_NUMBER_TABLE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"SESSION_ID\" INTEGER NOT NULL ," + // 1: sessionId
                "\"SESSION_TYPE\" INTEGER NOT NULL ," + // 2: sessionType
                "\"NUMBER\" INTEGER NOT NULL );"); // 3: number
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UN_READ_NUMBER_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UnReadNumberTable entity) {
        // Bindings are cleared first so that an unbound index never carries the previous entity's
        // value.
        stmt.clearBindings();
 
        String id = entity.getId();
        // A null id leaves index 1 as NULL, which the NOT NULL primary key rejects on insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getSessionId());
        stmt.bindLong(3, entity.getSessionType());
        // The count is bound at index 4, matching its ordinal 3.
        stmt.bindLong(4, entity.getNumber());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UnReadNumberTable entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getSessionId());
        stmt.bindLong(3, entity.getSessionType());
        stmt.bindLong(4, entity.getNumber());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public UnReadNumberTable readEntity(Cursor cursor, int offset) {
        // Only the ID column can be null in a row here; the integers are read without checks.
        UnReadNumberTable entity = new UnReadNumberTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // sessionId
            cursor.getInt(offset + 2), // sessionType
            cursor.getInt(offset + 3) // number
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UnReadNumberTable entity, int offset) {
        // Refreshes the fields in place, in constructor order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSessionId(cursor.getLong(offset + 1));
        entity.setSessionType(cursor.getInt(offset + 2));
        entity.setNumber(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(UnReadNumberTable entity, long rowId) {
        // The key is the id string itself, so rowId is unused.
        return entity.getId();
    }
    
    @Override
    public String getKey(UnReadNumberTable entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UnReadNumberTable entity) {
        // This expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
