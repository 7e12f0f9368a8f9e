/*
 * Maps GroupTable entities to rows of the GROUP_TABLE SQLite table for greenDAO's AbstractDao,
 * keyed by the long group number. createTable and dropTable manage the schema. The two bindValues
 * overloads write an entity's 23 fields into an insert or update statement, and readKey and the
 * two readEntity methods rebuild an entity from a cursor row. Ten enum-like fields are stored as
 * INTEGER columns through converter instances that the DAO holds and uses for both writing and
 * reading. Column order is shared by the Properties ordinals, the CREATE TABLE text, the bind
 * indices (ordinal plus one) and the cursor offsets (offset plus ordinal), so all four must change
 * together.
 */
package pro.simba.db.person;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.converter.GroupAllForbitTalkConverter;
import pro.simba.db.converter.GroupAttributeConverter;
import pro.simba.db.converter.GroupIdentityVerificationConverter;
import pro.simba.db.converter.GroupOpenInvitationConverter;
import pro.simba.db.converter.GroupShowRecordConverter;
import pro.simba.db.converter.GroupStateConverter;
import pro.simba.db.converter.GroupTypeConverter;
import pro.simba.db.converter.GroupmMemberInvitationFlagConverter;
import pro.simba.db.converter.ReminderConverter;
import pro.simba.db.converter.ReminderStrategyConverter;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.imsdk.types.GroupAllForbitTalk;
import pro.simba.imsdk.types.GroupAttribute;
import pro.simba.imsdk.types.GroupIdentityVerification;
import pro.simba.imsdk.types.GroupOpenInvitation;
import pro.simba.imsdk.types.GroupShowRecord;
import pro.simba.imsdk.types.GroupState;
import pro.simba.imsdk.types.GroupType;
import pro.simba.imsdk.types.GroupmMemberInvitationFlag;
import pro.simba.imsdk.types.Reminder;
import pro.simba.imsdk.types.ReminderStrategy;

/**
 * DAO for table "GROUP_TABLE".
 */
public class GroupTableDao extends AbstractDao<GroupTable, Long> {

    /**
     * Table name as it appears in the SQL below; the DDL repeats it as a literal, so a rename must
     * touch both.
     */
    public static final String TABLENAME = "GROUP_TABLE";

    /**
     * Properties of entity GroupTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the row. bindValues binds it at ordinal + 1 and
         * readEntity reads it at offset + ordinal; for example Extend, ordinal 22, is bound at
         * index 23 and read at offset + 22. GroupNumber is the only property flagged as primary
         * key.
         */
        public final static Property GroupNumber = new Property(0, long.class, "groupNumber", true, "GROUP_NUMBER");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
        public final static Property Pinyin2 = new Property(3, String.class, "pinyin2", false, "PINYIN2");
        public final static Property UserNumber = new Property(4, long.class, "userNumber", false, "USER_NUMBER");
        public final static Property Numbers = new Property(5, int.class, "numbers", false, "NUMBERS");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property Synopsis = new Property(7, String.class, "synopsis", false, "SYNOPSIS");
        public final static Property Bulletin = new Property(8, String.class, "bulletin", false, "BULLETIN");
        /**
         * Integer.class here and on the other converter-backed properties is the stored column
         * type, not the entity field type (the field holds a GroupIdentityVerification). Queries
         * on these properties therefore compare integers.
         */
        public final static Property IdentityVerification = new Property(9, Integer.class, "identityVerification", false, "IDENTITY_VERIFICATION");
        public final static Property OpenIvitation = new Property(10, Integer.class, "openIvitation", false, "OPEN_IVITATION");
        public final static Property ShowRecord = new Property(11, Integer.class, "showRecord", false, "SHOW_RECORD");
        public final static Property Attribute = new Property(12, Integer.class, "attribute", false, "ATTRIBUTE");
        public final static Property GroupType = new Property(13, Integer.class, "groupType", false, "GROUP_TYPE");
        public final static Property GroupSize = new Property(14, int.class, "groupSize", false, "GROUP_SIZE");
        public final static Property GroupState = new Property(15, Integer.class, "groupState", false, "GROUP_STATE");
        public final static Property EnterId = new Property(16, long.class, "enterId", false, "ENTER_ID");
        public final static Property DeptId = new Property(17, String.class, "deptId", false, "DEPT_ID");
        public final static Property MemberIvitationFlag = new Property(18, Integer.class, "memberIvitationFlag", false, "MEMBER_IVITATION_FLAG");
        public final static Property AllForbitTalk = new Property(19, Integer.class, "allForbitTalk", false, "ALL_FORBIT_TALK");
        public final static Property Reminder = new Property(20, Integer.class, "reminder", false, "REMINDER");
        public final static Property ReminderStrategy = new Property(21, Integer.class, "reminderStrategy", false, "REMINDER_STRATEGY");
        public final static Property Extend = new Property(22, String.class, "extend", false, "EXTEND");
    }

    /**
     * One converter per enum-like column, created once per DAO and shared by both bindValues
     * overloads and both readEntity methods. A converter's mapping in one direction must invert
     * the other, or rows read back differently from how they were written.
     */
    private final GroupIdentityVerificationConverter identityVerificationConverter = new GroupIdentityVerificationConverter();
    private final GroupOpenInvitationConverter openIvitationConverter = new GroupOpenInvitationConverter();
    private final GroupShowRecordConverter showRecordConverter = new GroupShowRecordConverter();
    private final GroupAttributeConverter attributeConverter = new GroupAttributeConverter();
    private final GroupTypeConverter groupTypeConverter = new GroupTypeConverter();
    private final GroupStateConverter groupStateConverter = new GroupStateConverter();
    private final GroupmMemberInvitationFlagConverter memberIvitationFlagConverter = new GroupmMemberInvitationFlagConverter();
    private final GroupAllForbitTalkConverter allForbitTalkConverter = new GroupAllForbitTalkConverter();
    private final ReminderConverter reminderConverter = new ReminderConverter();
    private final ReminderStrategyConverter reminderStrategyConverter = new ReminderStrategyConverter();

    /**
     * Both arguments go straight to AbstractDao, which takes the table metadata and session from
     * them.
     */
    public GroupTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched; with false, a second call
        // fails because SQLite rejects creating a table that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns declared NOT NULL here match the primitive long and int fields, which bindValues
        // binds unconditionally. GROUP_NUMBER as INTEGER PRIMARY KEY becomes SQLite's rowid alias,
        // which updateKeyAfterInsert relies on.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_TABLE\" (" + //
                "\"GROUP_NUMBER\" INTEGER PRIMARY KEY NOT NULL ," + // 0: groupNumber
                "\"NAME\" TEXT ," + // 1: name
                "\"PINYIN\" TEXT ," + // 2: pinyin
                "\"PINYIN2\" TEXT ," + // 3: pinyin2
                "\"USER_NUMBER\" INTEGER NOT NULL ," + // 4: userNumber
                "\"NUMBERS\" INTEGER NOT NULL ," + // 5: numbers
                "\"AVATAR\" TEXT ," + // 6: avatar
                "\"SYNOPSIS\" TEXT ," + // 7: synopsis
                "\"BULLETIN\" TEXT ," + // 8: bulletin
                "\"IDENTITY_VERIFICATION\" INTEGER ," + // 9: identityVerification
                "\"OPEN_IVITATION\" INTEGER ," + // 10: openIvitation
                "\"SHOW_RECORD\" INTEGER ," + // 11: showRecord
                "\"ATTRIBUTE\" INTEGER ," + // 12: attribute
                "\"GROUP_TYPE\" INTEGER ," + // 13: groupType
                "\"GROUP_SIZE\" INTEGER NOT NULL ," + // 14: groupSize
                "\"GROUP_STATE\" INTEGER ," + // 15: groupState
                "\"ENTER_ID\" INTEGER NOT NULL ," + // 16: enterId
                "\"DEPT_ID\" TEXT ," + // 17: deptId
                "\"MEMBER_IVITATION_FLAG\" INTEGER ," + // 18: memberIvitationFlag
                "\"ALL_FORBIT_TALK\" INTEGER ," + // 19: allForbitTalk
                "\"REMINDER\" INTEGER ," + // 20: reminder
                "\"REMINDER_STRATEGY\" INTEGER ," + // 21: reminderStrategy
                "\"EXTEND\" TEXT );"); // 22: extend
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes SQLite raise an error instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupTable entity) {
        // Statements can be reused across entities, and SQLite keeps earlier bindings until
        // cleared. Without this call, a null field would silently keep the previous entity's value
        // instead of being stored as NULL.
        stmt.clearBindings();
        // Bind indices are 1-based, so the key at ordinal 0 goes to index 1.
        stmt.bindLong(1, entity.getGroupNumber());
 
        String name = entity.getName();
        // Nullable text is bound only when present; a skipped index stays NULL after clearBindings
        // above.
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }
 
        String pinyin2 = entity.getPinyin2();
        if (pinyin2 != null) {
            stmt.bindString(4, pinyin2);
        }
        // userNumber and numbers are primitives and always bound, matching their NOT NULL columns;
        // a default 0 is stored as 0, not NULL.
        stmt.bindLong(5, entity.getUserNumber());
        stmt.bindLong(6, entity.getNumbers());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
 
        String synopsis = entity.getSynopsis();
        if (synopsis != null) {
            stmt.bindString(8, synopsis);
        }
 
        String bulletin = entity.getBulletin();
        if (bulletin != null) {
            stmt.bindString(9, bulletin);
        }
 
        // Enum-like values go through their converter and are bound as long. A null field skips
        // the converter entirely, so converters never see null on the write path.
        GroupIdentityVerification identityVerification = entity.getIdentityVerification();
        if (identityVerification != null) {
            stmt.bindLong(10, identityVerificationConverter.convertToDatabaseValue(identityVerification));
        }
 
        GroupOpenInvitation openIvitation = entity.getOpenIvitation();
        if (openIvitation != null) {
            stmt.bindLong(11, openIvitationConverter.convertToDatabaseValue(openIvitation));
        }
 
        GroupShowRecord showRecord = entity.getShowRecord();
        if (showRecord != null) {
            stmt.bindLong(12, showRecordConverter.convertToDatabaseValue(showRecord));
        }
 
        GroupAttribute attribute = entity.getAttribute();
        if (attribute != null) {
            stmt.bindLong(13, attributeConverter.convertToDatabaseValue(attribute));
        }
 
        GroupType groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindLong(14, groupTypeConverter.convertToDatabaseValue(groupType));
        }
        // groupSize is primitive and bound unconditionally, unlike the nullable converter columns
        // around it.
        stmt.bindLong(15, entity.getGroupSize());
 
        GroupState groupState = entity.getGroupState();
        if (groupState != null) {
            stmt.bindLong(16, groupStateConverter.convertToDatabaseValue(groupState));
        }
        // enterId is primitive and lands in the NOT NULL ENTER_ID column at index 17.
        stmt.bindLong(17, entity.getEnterId());
 
        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(18, deptId);
        }
 
        GroupmMemberInvitationFlag memberIvitationFlag = entity.getMemberIvitationFlag();
        if (memberIvitationFlag != null) {
            stmt.bindLong(19, memberIvitationFlagConverter.convertToDatabaseValue(memberIvitationFlag));
        }
 
        GroupAllForbitTalk allForbitTalk = entity.getAllForbitTalk();
        if (allForbitTalk != null) {
            stmt.bindLong(20, allForbitTalkConverter.convertToDatabaseValue(allForbitTalk));
        }
 
        Reminder reminder = entity.getReminder();
        if (reminder != null) {
            stmt.bindLong(21, reminderConverter.convertToDatabaseValue(reminder));
        }
 
        ReminderStrategy reminderStrategy = entity.getReminderStrategy();
        if (reminderStrategy != null) {
            stmt.bindLong(22, reminderStrategyConverter.convertToDatabaseValue(reminderStrategy));
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            // Index 23 is the last placeholder and must match the 23 columns in the CREATE TABLE
            // statement.
            stmt.bindString(23, extend);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but against the raw Android SQLiteStatement.
     * Both overloads must be edited in step, or rows written through one path will differ from the
     * other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupTable entity) {
        // Cleared for the same reason as in the other overload: reused statements keep old
        // bindings.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getGroupNumber());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }
 
        String pinyin2 = entity.getPinyin2();
        if (pinyin2 != null) {
            stmt.bindString(4, pinyin2);
        }
        stmt.bindLong(5, entity.getUserNumber());
        stmt.bindLong(6, entity.getNumbers());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }
 
        String synopsis = entity.getSynopsis();
        if (synopsis != null) {
            stmt.bindString(8, synopsis);
        }
 
        String bulletin = entity.getBulletin();
        if (bulletin != null) {
            stmt.bindString(9, bulletin);
        }
 
        GroupIdentityVerification identityVerification = entity.getIdentityVerification();
        if (identityVerification != null) {
            // Same converter instance as the DatabaseStatement path, so both write paths store
            // identical integers.
            stmt.bindLong(10, identityVerificationConverter.convertToDatabaseValue(identityVerification));
        }
 
        GroupOpenInvitation openIvitation = entity.getOpenIvitation();
        if (openIvitation != null) {
            stmt.bindLong(11, openIvitationConverter.convertToDatabaseValue(openIvitation));
        }
 
        GroupShowRecord showRecord = entity.getShowRecord();
        if (showRecord != null) {
            stmt.bindLong(12, showRecordConverter.convertToDatabaseValue(showRecord));
        }
 
        GroupAttribute attribute = entity.getAttribute();
        if (attribute != null) {
            stmt.bindLong(13, attributeConverter.convertToDatabaseValue(attribute));
        }
 
        GroupType groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindLong(14, groupTypeConverter.convertToDatabaseValue(groupType));
        }
        stmt.bindLong(15, entity.getGroupSize());
 
        GroupState groupState = entity.getGroupState();
        if (groupState != null) {
            stmt.bindLong(16, groupStateConverter.convertToDatabaseValue(groupState));
        }
        stmt.bindLong(17, entity.getEnterId());
 
        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(18, deptId);
        }
 
        GroupmMemberInvitationFlag memberIvitationFlag = entity.getMemberIvitationFlag();
        if (memberIvitationFlag != null) {
            stmt.bindLong(19, memberIvitationFlagConverter.convertToDatabaseValue(memberIvitationFlag));
        }
 
        GroupAllForbitTalk allForbitTalk = entity.getAllForbitTalk();
        if (allForbitTalk != null) {
            stmt.bindLong(20, allForbitTalkConverter.convertToDatabaseValue(allForbitTalk));
        }
 
        Reminder reminder = entity.getReminder();
        if (reminder != null) {
            stmt.bindLong(21, reminderConverter.convertToDatabaseValue(reminder));
        }
 
        ReminderStrategy reminderStrategy = entity.getReminderStrategy();
        if (reminderStrategy != null) {
            stmt.bindLong(22, reminderStrategyConverter.convertToDatabaseValue(reminderStrategy));
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(23, extend);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's slice of the row. With offset 3, for
        // instance, it is read from column 3.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public GroupTable readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose argument order must match
        // the column order. Nullable columns are checked with isNull before reading, so NULL
        // becomes Java null and never reaches a converter. NOT NULL columns are read directly into
        // primitives. For a query whose entity columns start at offset 4, name comes from column 5
        // and extend from column 26.
        GroupTable entity = new GroupTable( //
            cursor.getLong(offset + 0), // groupNumber
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pinyin
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pinyin2
            cursor.getLong(offset + 4), // userNumber
            cursor.getInt(offset + 5), // numbers
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // synopsis
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bulletin
            cursor.isNull(offset + 9) ? null : identityVerificationConverter.convertToEntityProperty(cursor.getInt(offset + 9)), // identityVerification
            cursor.isNull(offset + 10) ? null : openIvitationConverter.convertToEntityProperty(cursor.getInt(offset + 10)), // openIvitation
            cursor.isNull(offset + 11) ? null : showRecordConverter.convertToEntityProperty(cursor.getInt(offset + 11)), // showRecord
            cursor.isNull(offset + 12) ? null : attributeConverter.convertToEntityProperty(cursor.getInt(offset + 12)), // attribute
            cursor.isNull(offset + 13) ? null : groupTypeConverter.convertToEntityProperty(cursor.getInt(offset + 13)), // groupType
            cursor.getInt(offset + 14), // groupSize
            cursor.isNull(offset + 15) ? null : groupStateConverter.convertToEntityProperty(cursor.getInt(offset + 15)), // groupState
            cursor.getLong(offset + 16), // enterId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // deptId
            cursor.isNull(offset + 18) ? null : memberIvitationFlagConverter.convertToEntityProperty(cursor.getInt(offset + 18)), // memberIvitationFlag
            cursor.isNull(offset + 19) ? null : allForbitTalkConverter.convertToEntityProperty(cursor.getInt(offset + 19)), // allForbitTalk
            cursor.isNull(offset + 20) ? null : reminderConverter.convertToEntityProperty(cursor.getInt(offset + 20)), // reminder
            cursor.isNull(offset + 21) ? null : reminderStrategyConverter.convertToEntityProperty(cursor.getInt(offset + 21)), // reminderStrategy
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // extend
        );
        // A new instance is returned on every call; the method does not look it up in any cache.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, including the key. Fields whose
     * column is NULL are set to null rather than left as they were.
     */
    @Override
    public void readEntity(Cursor cursor, GroupTable entity, int offset) {
        entity.setGroupNumber(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPinyin2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserNumber(cursor.getLong(offset + 4));
        entity.setNumbers(cursor.getInt(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSynopsis(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBulletin(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // As in the constructor path, the converter is called only for non-NULL values. The stored
        // int is read with getInt, matching the long written by bindLong as long as the values fit
        // in an int.
        entity.setIdentityVerification(cursor.isNull(offset + 9) ? null : identityVerificationConverter.convertToEntityProperty(cursor.getInt(offset + 9)));
        entity.setOpenIvitation(cursor.isNull(offset + 10) ? null : openIvitationConverter.convertToEntityProperty(cursor.getInt(offset + 10)));
        entity.setShowRecord(cursor.isNull(offset + 11) ? null : showRecordConverter.convertToEntityProperty(cursor.getInt(offset + 11)));
        entity.setAttribute(cursor.isNull(offset + 12) ? null : attributeConverter.convertToEntityProperty(cursor.getInt(offset + 12)));
        entity.setGroupType(cursor.isNull(offset + 13) ? null : groupTypeConverter.convertToEntityProperty(cursor.getInt(offset + 13)));
        entity.setGroupSize(cursor.getInt(offset + 14));
        entity.setGroupState(cursor.isNull(offset + 15) ? null : groupStateConverter.convertToEntityProperty(cursor.getInt(offset + 15)));
        entity.setEnterId(cursor.getLong(offset + 16));
        entity.setDeptId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMemberIvitationFlag(cursor.isNull(offset + 18) ? null : memberIvitationFlagConverter.convertToEntityProperty(cursor.getInt(offset + 18)));
        entity.setAllForbitTalk(cursor.isNull(offset + 19) ? null : allForbitTalkConverter.convertToEntityProperty(cursor.getInt(offset + 19)));
        entity.setReminder(cursor.isNull(offset + 20) ? null : reminderConverter.convertToEntityProperty(cursor.getInt(offset + 20)));
        entity.setReminderStrategy(cursor.isNull(offset + 21) ? null : reminderStrategyConverter.convertToEntityProperty(cursor.getInt(offset + 21)));
        // extend is the last column, at offset + 22; a cursor with fewer columns from offset on
        // would fail here.
        entity.setExtend(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    /**
     * Because GROUP_NUMBER is an INTEGER PRIMARY KEY, the rowid SQLite returns after insert equals
     * the group number. Writing it back keeps the entity's key in line with the stored row.
     */
    @Override
    protected final Long updateKeyAfterInsert(GroupTable entity, long rowId) {
        entity.setGroupNumber(rowId);
        return rowId;
    }
    
    /**
     * Returns null only for a null entity. Otherwise the primitive group number is boxed, so a
     * non-null entity always yields a key, 0 included.
     */
    @Override
    public Long getKey(GroupTable entity) {
        if(entity != null) {
            return entity.getGroupNumber();
        } else {
            return null;
        }
    }

    /**
     * The key is a primitive long and always has a value, so there is no answer to give. Every
     * call throws UnsupportedOperationException.
     */
    @Override
    public boolean hasKey(GroupTable entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * True because GroupTable is mutable through setters, which updateKeyAfterInsert and the
     * three-argument readEntity depend on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
