/*
 * Maps MessageImageItemTable entities to rows of MESSAGE_IMAGE_ITEM_TABLE for greenDAO. Properties
 * fixes each field's ordinal, which is its column position in cursors and one less than its bind
 * index. bindValues writes an entity at those indexes, and readEntity builds or refreshes one from
 * a cursor. The msgid string is the key, and session type passes through SessionTypeConverter in
 * both directions.
 */
package pro.simba.db.message;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.converter.SessionTypeConverter;
import pro.simba.db.message.bean.MessageImageItemTable;
import pro.simba.imsdk.types.SessionType;

/**
 * DAO for table "MESSAGE_IMAGE_ITEM_TABLE".
 */
public class MessageImageItemTableDao extends AbstractDao<MessageImageItemTable, String> {

    public static final String TABLENAME = "MESSAGE_IMAGE_ITEM_TABLE";

    /**
     * Properties of entity MessageImageItemTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is read at cursor offset + 0 and bound at index 1. When adding a column, keep
         * the ordinals, the column order, the bind indexes and the cursor reads aligned.
         */
        public final static Property Msgid = new Property(0, String.class, "msgid", true, "MSGID");
        public final static Property Sessionid = new Property(1, long.class, "sessionid", false, "SESSIONID");
        public final static Property SessionType = new Property(2, Integer.class, "sessionType", false, "SESSION_TYPE");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "TIMESTAMP");
    }

    /**
     * Turns a SessionType into the integer stored in SESSION_TYPE and back again; one instance
     * serves every read and write of this DAO.
     */
    private final SessionTypeConverter sessionTypeConverter = new SessionTypeConverter();

    public MessageImageItemTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MSGID is a TEXT primary key, so rows are not keyed by rowid, and only SESSION_TYPE and
        // URL may be NULL. The composite index on session id, session type and timestamp lets a
        // query filtered by session read rows in timestamp order.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_IMAGE_ITEM_TABLE\" (" + //
                "\"MSGID\" TEXT PRIMARY KEY NOT NULL ," + // 0: msgid
                "\"SESSIONID\" INTEGER NOT NULL ," + // 1: sessionid
                "\"SESSION_TYPE\" INTEGER ," + // 2: sessionType
                "\"URL\" TEXT ," + // 3: url
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 4: timestamp
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_IMAGE_ITEM_TABLE_SESSIONID_SESSION_TYPE_TIMESTAMP ON \"MESSAGE_IMAGE_ITEM_TABLE\"" +
                " (\"SESSIONID\" ASC,\"SESSION_TYPE\" ASC,\"TIMESTAMP\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_IMAGE_ITEM_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageImageItemTable entity) {
        // Statements are reused across entities, so bindings are cleared first. A null field then
        // binds as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindString(1, msgid);
        }
        stmt.bindLong(2, entity.getSessionid());
 
        SessionType sessionType = entity.getSessionType();
        if (sessionType != null) {
            // A null sessionType leaves index 3 unbound, so NULL is stored.
            stmt.bindLong(3, sessionTypeConverter.convertToDatabaseValue(sessionType));
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindLong(5, entity.getTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageImageItemTable entity) {
        stmt.clearBindings();
 
        String msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindString(1, msgid);
        }
        stmt.bindLong(2, entity.getSessionid());
 
        SessionType sessionType = entity.getSessionType();
        if (sessionType != null) {
            stmt.bindLong(3, sessionTypeConverter.convertToDatabaseValue(sessionType));
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindLong(5, entity.getTimestamp());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which is nonzero when other
        // entities' columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MessageImageItemTable readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first; NOT NULL columns are read directly as
        // longs.
        MessageImageItemTable entity = new MessageImageItemTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgid
            cursor.getLong(offset + 1), // sessionid
            cursor.isNull(offset + 2) ? null : sessionTypeConverter.convertToEntityProperty(cursor.getInt(offset + 2)), // sessionType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.getLong(offset + 4) // timestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageImageItemTable entity, int offset) {
        // Overwrites every field of an existing entity in place, in the same column order as the
        // constructor call above.
        entity.setMsgid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSessionid(cursor.getLong(offset + 1));
        entity.setSessionType(cursor.isNull(offset + 2) ? null : sessionTypeConverter.convertToEntityProperty(cursor.getInt(offset + 2)));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MessageImageItemTable entity, long rowId) {
        // The key is the caller-supplied msgid, so rowId is ignored. Inserting with a null msgid
        // binds NULL, which fails the NOT NULL primary key.
        return entity.getMsgid();
    }
    
    @Override
    public String getKey(MessageImageItemTable entity) {
        if(entity != null) {
            return entity.getMsgid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageImageItemTable entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getMsgid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
