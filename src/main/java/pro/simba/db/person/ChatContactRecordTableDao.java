/*
 * Maps chat-contact record entities to the thirteen columns of CHAT_CONTACT_RECORD_TABLE for
 * greenDAO's AbstractDao. bindValues writes an entity into statement parameters 1 to 13 for
 * inserts and updates. readKey and the readEntity pair read the same columns back from a cursor
 * starting at a given offset. The key is a text id the caller supplies rather than an
 * autoincrement value, so the entity must carry its id before insert, and updateKeyAfterInsert
 * only returns it. The column order in Properties, createTable, both bindValues overloads and both
 * readEntity methods has to match exactly.
 */
package pro.simba.db.person;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.person.bean.ChatContactRecordTable;

/**
 * DAO for table "CHAT_CONTACT_RECORD_TABLE".
 */
public class ChatContactRecordTableDao extends AbstractDao<ChatContactRecordTable, String> {

    public static final String TABLENAME = "CHAT_CONTACT_RECORD_TABLE";

    /**
     * Properties of entity ChatContactRecordTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the pk flag marks the String id as the key. Each ordinal n is bound at
         * index n + 1 and read at cursor offset + n; for example, PushMsgType at 12 is bound at 13
         * and read at offset + 12.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property SessionId = new Property(1, long.class, "sessionId", false, "SESSION_ID");
        public final static Property ContactType = new Property(2, int.class, "contactType", false, "CONTACT_TYPE");
        public final static Property ContactName = new Property(3, String.class, "contactName", false, "CONTACT_NAME");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Msgid = new Property(5, String.class, "msgid", false, "MSGID");
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
        /**
         * IsTop is a long rather than a boolean or int, so it is bound with bindLong and read with
         * getLong.
         */
        public final static Property IsTop = new Property(7, long.class, "isTop", false, "IS_TOP");
        public final static Property IsDelete = new Property(8, int.class, "isDelete", false, "IS_DELETE");
        public final static Property MsgSendStatus = new Property(9, int.class, "msgSendStatus", false, "MSG_SEND_STATUS");
        public final static Property MsgTypeUrl = new Property(10, String.class, "msgTypeUrl", false, "MSG_TYPE_URL");
        public final static Property BizGroupCode = new Property(11, String.class, "bizGroupCode", false, "BIZ_GROUP_CODE");
        public final static Property PushMsgType = new Property(12, String.class, "pushMsgType", false, "PUSH_MSG_TYPE");
    }

    public ChatContactRecordTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; without it, creating the table
        // over an existing one fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so a row can only be stored with a non-null id. The
        // integer columns are NOT NULL because they back primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_CONTACT_RECORD_TABLE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"SESSION_ID\" INTEGER NOT NULL ," + // 1: sessionId
                "\"CONTACT_TYPE\" INTEGER NOT NULL ," + // 2: contactType
                "\"CONTACT_NAME\" TEXT ," + // 3: contactName
                "\"CONTENT\" TEXT ," + // 4: content
                "\"MSGID\" TEXT ," + // 5: msgid
                "\"TIME\" INTEGER NOT NULL ," + // 6: time
                "\"IS_TOP\" INTEGER NOT NULL ," + // 7: isTop
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 8: isDelete
                "\"MSG_SEND_STATUS\" INTEGER NOT NULL ," + // 9: msgSendStatus
                "\"MSG_TYPE_URL\" TEXT ," + // 10: msgTypeUrl
                "\"BIZ_GROUP_CODE\" TEXT ," + // 11: bizGroupCode
                "\"PUSH_MSG_TYPE\" TEXT );"); // 12: pushMsgType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, IF EXISTS is added so that dropping a missing table does nothing
        // instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_CONTACT_RECORD_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatContactRecordTable entity) {
        // A statement keeps its bindings until cleared, so this makes a skipped null String below
        // store NULL rather than a value bound for an earlier entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, and the NOT NULL key column then rejects the
        // insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Primitive fields are always bound; contactType, isDelete and msgSendStatus are ints
        // widened to long by bindLong.
        stmt.bindLong(2, entity.getSessionId());
        stmt.bindLong(3, entity.getContactType());
 
        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(4, contactName);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindString(6, msgid);
        }
        // Parameters 7 to 10 hold time, isTop, isDelete and msgSendStatus, matching ordinals 6 to
        // 9.
        stmt.bindLong(7, entity.getTime());
        stmt.bindLong(8, entity.getIsTop());
        stmt.bindLong(9, entity.getIsDelete());
        stmt.bindLong(10, entity.getMsgSendStatus());
 
        // The last three text columns follow the same null-skip rule as contactName, content and
        // msgid.
        String msgTypeUrl = entity.getMsgTypeUrl();
        if (msgTypeUrl != null) {
            stmt.bindString(11, msgTypeUrl);
        }
 
        String bizGroupCode = entity.getBizGroupCode();
        if (bizGroupCode != null) {
            stmt.bindString(12, bizGroupCode);
        }
 
        String pushMsgType = entity.getPushMsgType();
        if (pushMsgType != null) {
            stmt.bindString(13, pushMsgType);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload parameter for parameter against Android's
     * SQLiteStatement, so any column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatContactRecordTable entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getSessionId());
        stmt.bindLong(3, entity.getContactType());
 
        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(4, contactName);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindString(6, msgid);
        }
        stmt.bindLong(7, entity.getTime());
        stmt.bindLong(8, entity.getIsTop());
        stmt.bindLong(9, entity.getIsDelete());
        stmt.bindLong(10, entity.getMsgSendStatus());
 
        String msgTypeUrl = entity.getMsgTypeUrl();
        if (msgTypeUrl != null) {
            stmt.bindString(11, msgTypeUrl);
        }
 
        String bizGroupCode = entity.getBizGroupCode();
        if (bizGroupCode != null) {
            stmt.bindString(12, bizGroupCode);
        }
 
        String pushMsgType = entity.getPushMsgType();
        if (pushMsgType != null) {
            stmt.bindString(13, pushMsgType);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text at offset + 0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ChatContactRecordTable readEntity(Cursor cursor, int offset) {
        // Columns 1, 2 and 6 to 9 are read directly because the schema makes them NOT NULL. The
        // seven text columns are checked with isNull so that a NULL becomes a Java null.
        ChatContactRecordTable entity = new ChatContactRecordTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // sessionId
            cursor.getInt(offset + 2), // contactType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contactName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msgid
            cursor.getLong(offset + 6), // time
            cursor.getLong(offset + 7), // isTop
            cursor.getInt(offset + 8), // isDelete
            cursor.getInt(offset + 9), // msgSendStatus
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // msgTypeUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // bizGroupCode
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // pushMsgType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatContactRecordTable entity, int offset) {
        // Refills an existing instance in place from the same thirteen columns, in the same order
        // as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSessionId(cursor.getLong(offset + 1));
        entity.setContactType(cursor.getInt(offset + 2));
        entity.setContactName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
        entity.setIsTop(cursor.getLong(offset + 7));
        entity.setIsDelete(cursor.getInt(offset + 8));
        entity.setMsgSendStatus(cursor.getInt(offset + 9));
        entity.setMsgTypeUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBizGroupCode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPushMsgType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ChatContactRecordTable entity, long rowId) {
        // The row id is ignored because the key is the text id the caller set; returning that id
        // lets the base class use it as the entity's key.
        return entity.getId();
    }
    
    @Override
    public String getKey(ChatContactRecordTable entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatContactRecordTable entity) {
        // True only when the text id is set, because insert never assigns it for this table.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
