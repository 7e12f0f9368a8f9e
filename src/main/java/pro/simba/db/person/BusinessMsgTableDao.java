/*
 * Converts BusinessMsgTable objects to and from rows of BUSINESS_MSG_TABLE on behalf of greenDAO's
 * AbstractDao. A row has 21 columns: the text message id as primary key, many optional text fields
 * and six primitive numeric fields. The numeric fields are enterId, msgType, noticeType,
 * attachNum, sendTime and isShow. Properties, createTable, both bindValues overloads and both
 * readEntity methods must list these columns in one shared order. With 21 positions, a single
 * insertion or swap shifts every later value. Unlike the other tables' int version, version here
 * is a nullable String.
 */
package pro.simba.db.person;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.person.bean.BusinessMsgTable;

/**
 * DAO for table "BUSINESS_MSG_TABLE".
 */
public class BusinessMsgTableDao extends AbstractDao<BusinessMsgTable, String> {

    public static final String TABLENAME = "BUSINESS_MSG_TABLE";

    /**
     * Properties of entity BusinessMsgTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The message id at ordinal 0 is the only property flagged as the primary key. Every
         * ordinal is also the cursor offset used when reading.
         */
        public final static Property MsgId = new Property(0, String.class, "msgId", true, "MSG_ID");
        public final static Property BusinessId = new Property(1, String.class, "businessId", false, "BUSINESS_ID");
        public final static Property BizTypeCode = new Property(2, String.class, "bizTypeCode", false, "BIZ_TYPE_CODE");
        /**
         * A long property, so its column is INTEGER NOT NULL and it is read with getLong, not
         * getInt.
         */
        public final static Property EnterId = new Property(3, long.class, "enterId", false, "ENTER_ID");
        public final static Property EnterName = new Property(4, String.class, "enterName", false, "ENTER_NAME");
        public final static Property MsgType = new Property(5, int.class, "msgType", false, "MSG_TYPE");
        public final static Property NoticeType = new Property(6, int.class, "noticeType", false, "NOTICE_TYPE");
        public final static Property TemplateCode = new Property(7, String.class, "templateCode", false, "TEMPLATE_CODE");
        public final static Property Subject = new Property(8, String.class, "subject", false, "SUBJECT");
        public final static Property Summary = new Property(9, String.class, "summary", false, "SUMMARY");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        public final static Property ImageUrl = new Property(11, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property AttachNum = new Property(12, int.class, "attachNum", false, "ATTACH_NUM");
        public final static Property Form = new Property(13, String.class, "form", false, "FORM");
        public final static Property MultiContent = new Property(14, String.class, "multiContent", false, "MULTI_CONTENT");
        public final static Property Rich = new Property(15, String.class, "rich", false, "RICH");
        public final static Property LinkUrl = new Property(16, String.class, "linkUrl", false, "LINK_URL");
        public final static Property PointLink = new Property(17, String.class, "pointLink", false, "POINT_LINK");
        /**
         * Declared String, so its column is nullable TEXT, unlike the NOT NULL integer version in
         * the business group, template and type tables.
         */
        public final static Property Version = new Property(18, String.class, "version", false, "VERSION");
        /**
         * Like enterId, a long read with getLong, which keeps its full 64-bit range.
         */
        public final static Property SendTime = new Property(19, long.class, "sendTime", false, "SEND_TIME");
        public final static Property IsShow = new Property(20, int.class, "isShow", false, "IS_SHOW");
    }

    public BusinessMsgTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so creating an existing table is skipped rather than
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are exactly the key and the six primitive fields. Every other
        // column is TEXT and may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BUSINESS_MSG_TABLE\" (" + //
                "\"MSG_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: msgId
                "\"BUSINESS_ID\" TEXT ," + // 1: businessId
                "\"BIZ_TYPE_CODE\" TEXT ," + // 2: bizTypeCode
                "\"ENTER_ID\" INTEGER NOT NULL ," + // 3: enterId
                "\"ENTER_NAME\" TEXT ," + // 4: enterName
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 5: msgType
                "\"NOTICE_TYPE\" INTEGER NOT NULL ," + // 6: noticeType
                "\"TEMPLATE_CODE\" TEXT ," + // 7: templateCode
                "\"SUBJECT\" TEXT ," + // 8: subject
                "\"SUMMARY\" TEXT ," + // 9: summary
                "\"CONTENT\" TEXT ," + // 10: content
                "\"IMAGE_URL\" TEXT ," + // 11: imageUrl
                "\"ATTACH_NUM\" INTEGER NOT NULL ," + // 12: attachNum
                "\"FORM\" TEXT ," + // 13: form
                "\"MULTI_CONTENT\" TEXT ," + // 14: multiContent
                "\"RICH\" TEXT ," + // 15: rich
                "\"LINK_URL\" TEXT ," + // 16: linkUrl
                "\"POINT_LINK\" TEXT ," + // 17: pointLink
                "\"VERSION\" TEXT ," + // 18: version
                "\"SEND_TIME\" INTEGER NOT NULL ," + // 19: sendTime
                "\"IS_SHOW\" INTEGER NOT NULL );"); // 20: isShow
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUSINESS_MSG_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BusinessMsgTable entity) {
        // Clearing resets all 21 parameters to NULL. Any text field that is null on this entity is
        // skipped, so it stays NULL rather than keeping a value from an earlier entity bound to
        // the same statement. A null msgId fails the key's NOT NULL constraint.
        stmt.clearBindings();
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
 
        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(2, businessId);
        }
 
        String bizTypeCode = entity.getBizTypeCode();
        if (bizTypeCode != null) {
            stmt.bindString(3, bizTypeCode);
        }
        // enterId is a primitive, so it is bound unconditionally at index 4, one above its ordinal
        // 3.
        stmt.bindLong(4, entity.getEnterId());
 
        String enterName = entity.getEnterName();
        if (enterName != null) {
            stmt.bindString(5, enterName);
        }
        // The int msgType and noticeType widen to long for bindLong, at indices 6 and 7 for
        // ordinals 5 and 6.
        stmt.bindLong(6, entity.getMsgType());
        stmt.bindLong(7, entity.getNoticeType());
 
        String templateCode = entity.getTemplateCode();
        if (templateCode != null) {
            stmt.bindString(8, templateCode);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(9, subject);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(10, summary);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(12, imageUrl);
        }
        // For example, attachNum sits at ordinal 12, so it binds at index 13 here and is read at
        // offset + 12 in readEntity.
        stmt.bindLong(13, entity.getAttachNum());
 
        String form = entity.getForm();
        if (form != null) {
            stmt.bindString(14, form);
        }
 
        String multiContent = entity.getMultiContent();
        if (multiContent != null) {
            stmt.bindString(15, multiContent);
        }
 
        String rich = entity.getRich();
        if (rich != null) {
            stmt.bindString(16, rich);
        }
 
        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(17, linkUrl);
        }
 
        String pointLink = entity.getPointLink();
        if (pointLink != null) {
            stmt.bindString(18, pointLink);
        }
 
        // version is a String in this table, so it takes the null check like the other text
        // fields.
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(19, version);
        }
        stmt.bindLong(20, entity.getSendTime());
        // isShow closes the statement at index 21, which equals the column count, because the
        // indices run from 1 to 21.
        stmt.bindLong(21, entity.getIsShow());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BusinessMsgTable entity) {
        // Same 21 bindings for Android's SQLiteStatement. Any change to the column list must be
        // repeated here exactly.
        stmt.clearBindings();
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
 
        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(2, businessId);
        }
 
        String bizTypeCode = entity.getBizTypeCode();
        if (bizTypeCode != null) {
            stmt.bindString(3, bizTypeCode);
        }
        stmt.bindLong(4, entity.getEnterId());
 
        String enterName = entity.getEnterName();
        if (enterName != null) {
            stmt.bindString(5, enterName);
        }
        stmt.bindLong(6, entity.getMsgType());
        stmt.bindLong(7, entity.getNoticeType());
 
        String templateCode = entity.getTemplateCode();
        if (templateCode != null) {
            stmt.bindString(8, templateCode);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(9, subject);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(10, summary);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(12, imageUrl);
        }
        stmt.bindLong(13, entity.getAttachNum());
 
        String form = entity.getForm();
        if (form != null) {
            stmt.bindString(14, form);
        }
 
        String multiContent = entity.getMultiContent();
        if (multiContent != null) {
            stmt.bindString(15, multiContent);
        }
 
        String rich = entity.getRich();
        if (rich != null) {
            stmt.bindString(16, rich);
        }
 
        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(17, linkUrl);
        }
 
        String pointLink = entity.getPointLink();
        if (pointLink != null) {
            stmt.bindString(18, pointLink);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(19, version);
        }
        stmt.bindLong(20, entity.getSendTime());
        stmt.bindLong(21, entity.getIsShow());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key, from the first of this entity's columns at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public BusinessMsgTable readEntity(Cursor cursor, int offset) {
        // Passes all 21 columns to the constructor in ordinal order. Many neighbouring arguments
        // are Strings, so swapping two of them still compiles but stores values in the wrong
        // fields. Text columns are null-checked; the six numeric columns are declared NOT NULL and
        // read directly.
        BusinessMsgTable entity = new BusinessMsgTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // businessId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bizTypeCode
            cursor.getLong(offset + 3), // enterId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // enterName
            cursor.getInt(offset + 5), // msgType
            cursor.getInt(offset + 6), // noticeType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // templateCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // subject
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // summary
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imageUrl
            cursor.getInt(offset + 12), // attachNum
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // form
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // multiContent
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // rich
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // linkUrl
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // pointLink
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // version
            cursor.getLong(offset + 19), // sendTime
            cursor.getInt(offset + 20) // isShow
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BusinessMsgTable entity, int offset) {
        // Overwrites each of the 21 fields of the given instance from the cursor, in the same
        // order, instead of building a new object.
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBusinessId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBizTypeCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEnterId(cursor.getLong(offset + 3));
        entity.setEnterName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgType(cursor.getInt(offset + 5));
        entity.setNoticeType(cursor.getInt(offset + 6));
        entity.setTemplateCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSubject(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSummary(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImageUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAttachNum(cursor.getInt(offset + 12));
        entity.setForm(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMultiContent(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRich(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLinkUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPointLink(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setVersion(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSendTime(cursor.getLong(offset + 19));
        entity.setIsShow(cursor.getInt(offset + 20));
     }
    
    @Override
    protected final String updateKeyAfterInsert(BusinessMsgTable entity, long rowId) {
        // The text message id is already on the entity, so the SQLite rowId is ignored.
        return entity.getMsgId();
    }
    
    @Override
    public String getKey(BusinessMsgTable entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BusinessMsgTable entity) {
        // Dereferences the entity without a null check, so it needs a non-null argument.
        return entity.getMsgId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true; the three-argument readEntity refills instances through their setters.
        return true;
    }
    
}
