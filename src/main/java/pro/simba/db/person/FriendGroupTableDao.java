/*
 * Maps friend-group entities, a numeric group id plus an optional name, to and from the two-column
 * FRIEND_GROUP_TABLE for greenDAO. The static helpers create or drop the table, the bind methods
 * write an entity into an insert or update statement, and the read methods build or refresh an
 * entity from a cursor row; all of them rely on the column order GROUP_ID then GROUP_NAME.
 */
package pro.simba.db.person;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.person.bean.FriendGroupTable;

/**
 * DAO for table "FRIEND_GROUP_TABLE".
 */
public class FriendGroupTableDao extends AbstractDao<FriendGroupTable, Long> {

    public static final String TABLENAME = "FRIEND_GROUP_TABLE";

    /**
     * Properties of entity FriendGroupTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal; it must match the cursor offsets in the read
         * methods, and the one-based bind positions are the ordinal plus one.
         */
        public final static Property GroupId = new Property(0, long.class, "groupId", true, "GROUP_ID");
        public final static Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
    }

    public FriendGroupTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: createTable(db, true) issues CREATE TABLE IF NOT EXISTS "FRIEND_GROUP_TABLE"
        // (...), so calling it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_GROUP_TABLE\" (" + //
                "\"GROUP_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: groupId
                "\"GROUP_NAME\" TEXT );"); // 1: groupName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_GROUP_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendGroupTable entity) {
        // Clearing first stops a reused statement from keeping the previous entity's name; a null
        // name is then left unbound, so SQLite stores NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getGroupId());
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendGroupTable entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getGroupId());
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public FriendGroupTable readEntity(Cursor cursor, int offset) {
        FriendGroupTable entity = new FriendGroupTable( //
            cursor.getLong(offset + 0), // groupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // groupName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FriendGroupTable entity, int offset) {
        entity.setGroupId(cursor.getLong(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FriendGroupTable entity, long rowId) {
        // GROUP_ID is an INTEGER PRIMARY KEY, so the SQLite row id is the key itself and is
        // written back into the entity.
        entity.setGroupId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FriendGroupTable entity) {
        if(entity != null) {
            return entity.getGroupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendGroupTable entity) {
        // Always throws, whatever the entity; a primitive long key has no unset state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
