/*
 * Maps VerifyInfoTable entities to and from rows of VERIFY_INFO_TABLE for greenDAO's AbstractDao.
 * Each Properties ordinal is a column position. createTable lays out the columns in that order,
 * both bindValues methods write an entity into statement slots ordinal + 1, and the readEntity
 * methods read it back from cursor index offset + ordinal. The caller-supplied string msgId is the
 * primary key, so SQLite's row id never becomes the key. Adding, removing or reordering a column
 * means changing the Properties list, the CREATE TABLE list, the bind indexes and the cursor
 * offsets together.
 */
package pro.simba.db.person;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.person.bean.VerifyInfoTable;

/**
 * DAO for table "VERIFY_INFO_TABLE".
 */
public class VerifyInfoTableDao extends AbstractDao<VerifyInfoTable, String> {

    /**
     * The SQL in createTable and dropTable spells this name out literally, so renaming the table
     * means changing all three strings.
     */
    public static final String TABLENAME = "VERIFY_INFO_TABLE";

    /**
     * Properties of entity VerifyInfoTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument true marks msgId as the primary key; the first argument is the
         * ordinal that fixes both the bind slot (ordinal + 1) and the cursor offset.
         */
        public final static Property MsgId = new Property(0, String.class, "msgId", true, "MSG_ID");
        public final static Property MsgType = new Property(1, int.class, "msgType", false, "MSG_TYPE");
        public final static Property NoticeType = new Property(2, int.class, "noticeType", false, "NOTICE_TYPE");
        public final static Property EventCode = new Property(3, String.class, "eventCode", false, "EVENT_CODE");
        public final static Property Version = new Property(4, String.class, "version", false, "VERSION");
        public final static Property MessageSource = new Property(5, String.class, "messageSource", false, "MESSAGE_SOURCE");
        public final static Property Data = new Property(6, String.class, "data", false, "DATA");
        public final static Property BizTypeCode = new Property(7, String.class, "bizTypeCode", false, "BIZ_TYPE_CODE");
        /**
         * A primitive long field, so its column is NOT NULL, and an entity whose time was never
         * set stores 0.
         */
        public final static Property SendTime = new Property(8, long.class, "sendTime", false, "SEND_TIME");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        public final static Property BusinessId = new Property(10, String.class, "businessId", false, "BUSINESS_ID");
        public final static Property CountFlag = new Property(11, int.class, "countFlag", false, "COUNT_FLAG");
        public final static Property Result = new Property(12, int.class, "result", false, "RESULT");
        /**
         * SQLite has no boolean type, so this is stored as INTEGER 1 or 0 and decoded as non-zero
         * means true.
         */
        public final static Property IsShow = new Property(13, boolean.class, "isShow", false, "IS_SHOW");
    }

    public VerifyInfoTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call leaves an existing table alone; with false, SQLite
        // reports an error because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields become NOT NULL INTEGER columns, and String fields become nullable
        // TEXT. MSG_ID is the only column that is both TEXT and NOT NULL, since it is the key.
        db.execSQL("CREATE TABLE " + constraint + "\"VERIFY_INFO_TABLE\" (" + //
                "\"MSG_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: msgId
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 1: msgType
                "\"NOTICE_TYPE\" INTEGER NOT NULL ," + // 2: noticeType
                "\"EVENT_CODE\" TEXT ," + // 3: eventCode
                "\"VERSION\" TEXT ," + // 4: version
                "\"MESSAGE_SOURCE\" TEXT ," + // 5: messageSource
                "\"DATA\" TEXT ," + // 6: data
                "\"BIZ_TYPE_CODE\" TEXT ," + // 7: bizTypeCode
                "\"SEND_TIME\" INTEGER NOT NULL ," + // 8: sendTime
                "\"CONTENT\" TEXT ," + // 9: content
                "\"BUSINESS_ID\" TEXT ," + // 10: businessId
                "\"COUNT_FLAG\" INTEGER NOT NULL ," + // 11: countFlag
                "\"RESULT\" INTEGER NOT NULL ," + // 12: result
                "\"IS_SHOW\" INTEGER NOT NULL );"); // 13: isShow
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERIFY_INFO_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VerifyInfoTable entity) {
        // The statement is reused from entity to entity, and null strings below are skipped rather
        // than bound. Clearing first leaves such a slot as NULL; without it, the slot would keep
        // the previous entity's value.
        stmt.clearBindings();
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            // SQLite parameters count from 1, so msgId with ordinal 0 goes to slot 1, and each
            // later column follows at ordinal + 1.
            stmt.bindString(1, msgId);
        }
        stmt.bindLong(2, entity.getMsgType());
        stmt.bindLong(3, entity.getNoticeType());
 
        String eventCode = entity.getEventCode();
        if (eventCode != null) {
            stmt.bindString(4, eventCode);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(5, version);
        }
 
        String messageSource = entity.getMessageSource();
        if (messageSource != null) {
            stmt.bindString(6, messageSource);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(7, data);
        }
 
        String bizTypeCode = entity.getBizTypeCode();
        if (bizTypeCode != null) {
            stmt.bindString(8, bizTypeCode);
        }
        stmt.bindLong(9, entity.getSendTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
 
        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(11, businessId);
        }
        stmt.bindLong(12, entity.getCountFlag());
        stmt.bindLong(13, entity.getResult());
        // true is written as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(14, entity.getIsShow() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VerifyInfoTable entity) {
        // Same mapping as the DatabaseStatement variant above, for Android's own statement type;
        // the two must stay identical.
        stmt.clearBindings();
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
        stmt.bindLong(2, entity.getMsgType());
        stmt.bindLong(3, entity.getNoticeType());
 
        String eventCode = entity.getEventCode();
        if (eventCode != null) {
            stmt.bindString(4, eventCode);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(5, version);
        }
 
        String messageSource = entity.getMessageSource();
        if (messageSource != null) {
            stmt.bindString(6, messageSource);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(7, data);
        }
 
        String bizTypeCode = entity.getBizTypeCode();
        if (bizTypeCode != null) {
            stmt.bindString(8, bizTypeCode);
        }
        stmt.bindLong(9, entity.getSendTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
 
        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(11, businessId);
        }
        stmt.bindLong(12, entity.getCountFlag());
        stmt.bindLong(13, entity.getResult());
        stmt.bindLong(14, entity.getIsShow() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so a row of a joined
        // query can hold other columns before it.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public VerifyInfoTable readEntity(Cursor cursor, int offset) {
        // Nullable TEXT columns are checked with isNull so that SQL NULL stays Java null. NOT NULL
        // columns are read directly with no check. For example, offset 0 reads msgId from column 0
        // and sendTime from column 8.
        VerifyInfoTable entity = new VerifyInfoTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgId
            cursor.getInt(offset + 1), // msgType
            cursor.getInt(offset + 2), // noticeType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // eventCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // version
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // messageSource
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // data
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bizTypeCode
            cursor.getLong(offset + 8), // sendTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // content
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // businessId
            cursor.getInt(offset + 11), // countFlag
            cursor.getInt(offset + 12), // result
            cursor.getShort(offset + 13) != 0 // isShow
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VerifyInfoTable entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructor-based
        // readEntity above.
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMsgType(cursor.getInt(offset + 1));
        entity.setNoticeType(cursor.getInt(offset + 2));
        entity.setEventCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessageSource(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setData(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBizTypeCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSendTime(cursor.getLong(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBusinessId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCountFlag(cursor.getInt(offset + 11));
        entity.setResult(cursor.getInt(offset + 12));
        entity.setIsShow(cursor.getShort(offset + 13) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(VerifyInfoTable entity, long rowId) {
        // The key is the caller's msgId, so the rowId from the insert is ignored, and msgId must
        // be set before inserting.
        return entity.getMsgId();
    }
    
    @Override
    public String getKey(VerifyInfoTable entity) {
        // A null entity yields a null key here instead of an exception.
        if(entity != null) {
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VerifyInfoTable entity) {
        // Needs a non-null entity; a record whose msgId is still null counts as having no key.
        return entity.getMsgId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets existing rows be updated by their msgId key.
        return true;
    }
    
}
