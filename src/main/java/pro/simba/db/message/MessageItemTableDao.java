/*
 * Maps MessageItemTable entities to rows of MESSAGE_ITEM_TABLE for greenDAO, keyed by the msgid
 * string. Properties gives each of the ten fields an ordinal that is its cursor column and one
 * less than its bind index. bindValues writes an entity, and readEntity builds a new one or
 * refreshes an existing one. createTable and dropTable manage the table and its session index, and
 * session type is stored as a plain int without a converter.
 */
package pro.simba.db.message;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.message.bean.MessageItemTable;

/**
 * DAO for table "MESSAGE_ITEM_TABLE".
 */
public class MessageItemTableDao extends AbstractDao<MessageItemTable, String> {

    /**
     * This name matches the one used in the create, drop and index SQL.
     */
    public static final String TABLENAME = "MESSAGE_ITEM_TABLE";

    /**
     * Properties of entity MessageItemTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 must stay in the same order as the CREATE TABLE columns, the bind
         * indexes 1 to 10 and the reads at offset + 0 to offset + 9.
         */
        public final static Property Msgid = new Property(0, String.class, "msgid", true, "MSGID");
        public final static Property SessionId = new Property(1, long.class, "sessionId", false, "SESSION_ID");
        public final static Property SessionType = new Property(2, int.class, "sessionType", false, "SESSION_TYPE");
        public final static Property SenderId = new Property(3, long.class, "senderId", false, "SENDER_ID");
        public final static Property SenderName = new Property(4, String.class, "senderName", false, "SENDER_NAME");
        public final static Property MessageType = new Property(5, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Timestamp = new Property(7, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property ShowStatus = new Property(8, int.class, "showStatus", false, "SHOW_STATUS");
        public final static Property MsgSendStatus = new Property(9, int.class, "msgSendStatus", false, "MSG_SEND_STATUS");
    }

    public MessageItemTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only SENDER_NAME and CONTENT may be NULL; every other column, including the TEXT primary
        // key MSGID, is NOT NULL. The index sorts session id, session type and timestamp
        // ascending, so the rows of one session can be read in time order from it.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_ITEM_TABLE\" (" + //
                "\"MSGID\" TEXT PRIMARY KEY NOT NULL ," + // 0: msgid
                "\"SESSION_ID\" INTEGER NOT NULL ," + // 1: sessionId
                "\"SESSION_TYPE\" INTEGER NOT NULL ," + // 2: sessionType
                "\"SENDER_ID\" INTEGER NOT NULL ," + // 3: senderId
                "\"SENDER_NAME\" TEXT ," + // 4: senderName
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 5: messageType
                "\"CONTENT\" TEXT ," + // 6: content
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 7: timestamp
                "\"SHOW_STATUS\" INTEGER NOT NULL ," + // 8: showStatus
                "\"MSG_SEND_STATUS\" INTEGER NOT NULL );"); // 9: msgSendStatus
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_ITEM_TABLE_SESSION_ID_SESSION_TYPE_TIMESTAMP_DESC ON \"MESSAGE_ITEM_TABLE\"" +
                " (\"SESSION_ID\" ASC,\"SESSION_TYPE\" ASC,\"TIMESTAMP\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_ITEM_TABLE\"";
        // With ifExists false, the DROP fails when the table is missing.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageItemTable entity) {
        // Clearing first keeps a null senderName or content from inheriting the value bound for
        // the previous entity.
        stmt.clearBindings();
 
        String msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindString(1, msgid);
        }
        // Primitive fields are bound unconditionally, so a zero value is stored as 0, never as
        // NULL.
        stmt.bindLong(2, entity.getSessionId());
        stmt.bindLong(3, entity.getSessionType());
        stmt.bindLong(4, entity.getSenderId());
 
        String senderName = entity.getSenderName();
        if (senderName != null) {
            // SENDER_NAME has ordinal 4, so it binds at index 5.
            stmt.bindString(5, senderName);
        }
        stmt.bindLong(6, entity.getMessageType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getTimestamp());
        stmt.bindLong(9, entity.getShowStatus());
        stmt.bindLong(10, entity.getMsgSendStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageItemTable entity) {
        // This mirrors the overload above for the Android SQLiteStatement; keep the two in step.
        stmt.clearBindings();
 
        String msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindString(1, msgid);
        }
        stmt.bindLong(2, entity.getSessionId());
        stmt.bindLong(3, entity.getSessionType());
        stmt.bindLong(4, entity.getSenderId());
 
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(5, senderName);
        }
        stmt.bindLong(6, entity.getMessageType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getTimestamp());
        stmt.bindLong(9, entity.getShowStatus());
        stmt.bindLong(10, entity.getMsgSendStatus());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the MSGID column at the given offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MessageItemTable readEntity(Cursor cursor, int offset) {
        // The arguments follow the Properties ordinals, so the MessageItemTable constructor must
        // take them in this order.
        MessageItemTable entity = new MessageItemTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgid
            cursor.getLong(offset + 1), // sessionId
            cursor.getInt(offset + 2), // sessionType
            cursor.getLong(offset + 3), // senderId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // senderName
            cursor.getInt(offset + 5), // messageType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.getLong(offset + 7), // timestamp
            cursor.getInt(offset + 8), // showStatus
            cursor.getInt(offset + 9) // msgSendStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageItemTable entity, int offset) {
        // Refreshes an existing entity field by field; nullable text columns come back as null,
        // and numeric ones are taken as read.
        entity.setMsgid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSessionId(cursor.getLong(offset + 1));
        entity.setSessionType(cursor.getInt(offset + 2));
        entity.setSenderId(cursor.getLong(offset + 3));
        entity.setSenderName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessageType(cursor.getInt(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimestamp(cursor.getLong(offset + 7));
        entity.setShowStatus(cursor.getInt(offset + 8));
        entity.setMsgSendStatus(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MessageItemTable entity, long rowId) {
        // The text msgid is the key, so the SQLite rowId from the insert is not used.
        return entity.getMsgid();
    }
    
    @Override
    public String getKey(MessageItemTable entity) {
        if(entity != null) {
            return entity.getMsgid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageItemTable entity) {
        // A null msgid counts as having no key; the entity itself must not be null.
        return entity.getMsgid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
