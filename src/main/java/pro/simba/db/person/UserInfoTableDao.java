/*
 * Maps UserInfoTable entities to rows of USER_INFO_TABLE, keyed by the long user number. Its
 * eleven other columns are nullable: ten are text and one, SEX, is an integer produced by a
 * SexConverter the DAO holds. The bindValues overloads write an entity field by field, skipping
 * nulls, and readKey and the readEntity methods read a row back starting at a caller-given cursor
 * offset. Properties ordinals, CREATE TABLE order, bind indices (ordinal + 1) and cursor offsets
 * (offset + ordinal) must change together.
 */
package pro.simba.db.person;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.converter.SexConverter;
import pro.simba.db.person.bean.UserInfoTable;
import pro.simba.imsdk.types.Sex;

/**
 * DAO for table "USER_INFO_TABLE".
 */
public class UserInfoTableDao extends AbstractDao<UserInfoTable, Long> {

    public static final String TABLENAME = "USER_INFO_TABLE";

    /**
     * Properties of entity UserInfoTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only UserNumber is a primitive and the primary key; every other property maps to a
         * nullable column.
         */
        public final static Property UserNumber = new Property(0, long.class, "userNumber", true, "USER_NUMBER");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property PersonalSignature = new Property(2, String.class, "personalSignature", false, "PERSONAL_SIGNATURE");
        public final static Property RealName = new Property(3, String.class, "realName", false, "REAL_NAME");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Mobile = new Property(5, String.class, "mobile", false, "MOBILE");
        public final static Property HomeTelephone = new Property(6, String.class, "homeTelephone", false, "HOME_TELEPHONE");
        public final static Property Email = new Property(7, String.class, "email", false, "EMAIL");
        public final static Property Birthday = new Property(8, String.class, "birthday", false, "BIRTHDAY");
        /**
         * Stored as Integer through SexConverter, so queries on Sex compare integers rather than
         * Sex values.
         */
        public final static Property Sex = new Property(9, Integer.class, "sex", false, "SEX");
        public final static Property Pinyin = new Property(10, String.class, "pinyin", false, "PINYIN");
        public final static Property Pinyin2 = new Property(11, String.class, "pinyin2", false, "PINYIN2");
    }

    /**
     * Shared by both bindValues overloads and both readEntity methods; its two conversions must
     * invert each other for a row to read back as written.
     */
    private final SexConverter sexConverter = new SexConverter();

    public UserInfoTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, calling createTable on an existing table makes SQLite report an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_NUMBER as INTEGER PRIMARY KEY is the rowid alias used by updateKeyAfterInsert; all
        // other columns allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_TABLE\" (" + //
                "\"USER_NUMBER\" INTEGER PRIMARY KEY NOT NULL ," + // 0: userNumber
                "\"NICK_NAME\" TEXT ," + // 1: nickName
                "\"PERSONAL_SIGNATURE\" TEXT ," + // 2: personalSignature
                "\"REAL_NAME\" TEXT ," + // 3: realName
                "\"AVATAR\" TEXT ," + // 4: avatar
                "\"MOBILE\" TEXT ," + // 5: mobile
                "\"HOME_TELEPHONE\" TEXT ," + // 6: homeTelephone
                "\"EMAIL\" TEXT ," + // 7: email
                "\"BIRTHDAY\" TEXT ," + // 8: birthday
                "\"SEX\" INTEGER ," + // 9: sex
                "\"PINYIN\" TEXT ," + // 10: pinyin
                "\"PINYIN2\" TEXT );"); // 11: pinyin2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table raises a SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfoTable entity) {
        // Reused statements keep earlier bindings, so clearing first makes each skipped null field
        // store NULL instead of the previous entity's value.
        stmt.clearBindings();
        // The key is primitive and always bound at index 1.
        stmt.bindLong(1, entity.getUserNumber());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        String personalSignature = entity.getPersonalSignature();
        if (personalSignature != null) {
            stmt.bindString(3, personalSignature);
        }
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(4, realName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
 
        String homeTelephone = entity.getHomeTelephone();
        if (homeTelephone != null) {
            stmt.bindString(7, homeTelephone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(8, email);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(9, birthday);
        }
 
        // The converter runs only for a non-null Sex; a null sex leaves index 10 as NULL.
        Sex sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(10, sexConverter.convertToDatabaseValue(sex));
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(11, pinyin);
        }
 
        String pinyin2 = entity.getPinyin2();
        if (pinyin2 != null) {
            // Index 12 is the last placeholder and matches the twelve columns of the table.
            stmt.bindString(12, pinyin2);
        }
    }

    /**
     * Same logic as the DatabaseStatement overload against the raw Android statement; keep the two
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfoTable entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserNumber());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        String personalSignature = entity.getPersonalSignature();
        if (personalSignature != null) {
            stmt.bindString(3, personalSignature);
        }
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(4, realName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
 
        String homeTelephone = entity.getHomeTelephone();
        if (homeTelephone != null) {
            stmt.bindString(7, homeTelephone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(8, email);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(9, birthday);
        }
 
        Sex sex = entity.getSex();
        if (sex != null) {
            // Same converter as the other write path, so both produce the same stored integer.
            stmt.bindLong(10, sexConverter.convertToDatabaseValue(sex));
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(11, pinyin);
        }
 
        String pinyin2 = entity.getPinyin2();
        if (pinyin2 != null) {
            stmt.bindString(12, pinyin2);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's slice; with offset 2 that is column
        // 2.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public UserInfoTable readEntity(Cursor cursor, int offset) {
        // Argument order follows the column order. Each nullable column is checked with isNull, so
        // NULL becomes Java null, and SEX reaches the converter only when it holds a value. With
        // offset 0, pinyin2 is read from column 11.
        UserInfoTable entity = new UserInfoTable( //
            cursor.getLong(offset + 0), // userNumber
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // personalSignature
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // realName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mobile
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // homeTelephone
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // email
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // birthday
            cursor.isNull(offset + 9) ? null : sexConverter.convertToEntityProperty(cursor.getInt(offset + 9)), // sex
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pinyin
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // pinyin2
        );
        // Each call builds a fresh instance; no cached entity is reused here.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserInfoTable entity, int offset) {
        // Every field, key included, is overwritten from the row; NULL columns reset the matching
        // field to null.
        entity.setUserNumber(cursor.getLong(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPersonalSignature(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRealName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMobile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHomeTelephone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBirthday(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // The int read by getInt goes through the same converter as the constructor path, keeping
        // both read paths consistent.
        entity.setSex(cursor.isNull(offset + 9) ? null : sexConverter.convertToEntityProperty(cursor.getInt(offset + 9)));
        entity.setPinyin(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPinyin2(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserInfoTable entity, long rowId) {
        // The insert rowid equals USER_NUMBER because of the rowid alias, so the entity ends up
        // with the stored key.
        entity.setUserNumber(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserInfoTable entity) {
        // A non-null entity always yields a boxed key, including 0; only a null entity returns
        // null.
        if(entity != null) {
            return entity.getUserNumber();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfoTable entity) {
        // The primitive key always has a value, so every call throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
