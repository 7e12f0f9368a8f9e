/*
 * Maps call-record entities to rows of CALL_RECORD_TABLE for greenDAO's AbstractDao, which drives
 * insert, update, query and refresh through the overridden hooks. Writing goes through bindValues,
 * which fills statement parameters 1 to 7 in column order. Reading goes through readKey and the
 * two readEntity methods, which take the same columns from a cursor starting at an offset the
 * caller supplies. The id is an autoincrement integer, so an entity inserted with a null id gets
 * the new row id copied back by updateKeyAfterInsert. The Properties ordinals, the CREATE TABLE
 * column order, the bind indices and the cursor offsets must all stay aligned.
 */
package pro.simba.db.person;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.person.bean.CallRecordTable;

/**
 * DAO for table "CALL_RECORD_TABLE".
 */
public class CallRecordTableDao extends AbstractDao<CallRecordTable, Long> {

    public static final String TABLENAME = "CALL_RECORD_TABLE";

    /**
     * Properties of entity CallRecordTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the pk flag true make id the key column. Each property's ordinal is its
         * cursor offset and one less than its bind index; for example, Duration at 6 is bound at 7
         * and read at offset + 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property UserNumber = new Property(1, long.class, "userNumber", false, "USER_NUMBER");
        public final static Property PhoneNumber = new Property(2, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property CallType = new Property(4, int.class, "callType", false, "CALL_TYPE");
        public final static Property CallTime = new Property(5, long.class, "callTime", false, "CALL_TIME");
        public final static Property Duration = new Property(6, long.class, "duration", false, "DURATION");
    }

    public CallRecordTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS
        // "CALL_RECORD_TABLE", so running it on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns and are read without a null check, while the
        // String fields and the boxed id are nullable.
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_RECORD_TABLE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NUMBER\" INTEGER NOT NULL ," + // 1: userNumber
                "\"PHONE_NUMBER\" TEXT ," + // 2: phoneNumber
                "\"NAME\" TEXT ," + // 3: name
                "\"CALL_TYPE\" INTEGER NOT NULL ," + // 4: callType
                "\"CALL_TIME\" INTEGER NOT NULL ," + // 5: callTime
                "\"DURATION\" INTEGER NOT NULL );"); // 6: duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_RECORD_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallRecordTable entity) {
        // A statement keeps its bindings between executions, so clearing first stops a value from
        // the previous entity staying in a parameter that is skipped below for a null field.
        stmt.clearBindings();
 
        // Leaving parameter 1 unbound when id is null inserts NULL into the INTEGER PRIMARY KEY
        // AUTOINCREMENT column, which makes SQLite assign the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userNumber, callType, callTime and duration are primitives, so they are bound every
        // time; callType is an int widened to long by bindLong.
        stmt.bindLong(2, entity.getUserNumber());
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(3, phoneNumber);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getCallType());
        stmt.bindLong(6, entity.getCallTime());
        stmt.bindLong(7, entity.getDuration());
    }

    /**
     * Binds the same parameters in the same order as the DatabaseStatement overload above, so the
     * two must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CallRecordTable entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserNumber());
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(3, phoneNumber);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getCallType());
        stmt.bindLong(6, entity.getCallTime());
        stmt.bindLong(7, entity.getDuration());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset + 0 is the id column, and a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the seven columns at offset to offset + 6. A nonzero offset lets
     * this table's columns sit after other columns in one cursor row.
     */
    @Override
    public CallRecordTable readEntity(Cursor cursor, int offset) {
        CallRecordTable entity = new CallRecordTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phoneNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // callType
            cursor.getLong(offset + 5), // callTime
            cursor.getLong(offset + 6) // duration
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CallRecordTable entity, int offset) {
        // Overwrites every field of an existing entity from the same columns as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserNumber(cursor.getLong(offset + 1));
        entity.setPhoneNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCallType(cursor.getInt(offset + 4));
        entity.setCallTime(cursor.getLong(offset + 5));
        entity.setDuration(cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CallRecordTable entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so it matches the stored row; the
        // returned value becomes the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CallRecordTable entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CallRecordTable entity) {
        // An entity counts as keyed only once its id is non-null, for example after an insert has
        // set it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
