/*
 * Maps friend entities to the thirteen-column FRIEND_TABLE and back for greenDAO, keyed by the
 * friend number. Static helpers create or drop the table; the two bindValues overloads copy an
 * entity into a statement for insert or update, and the two readEntity methods build or refresh an
 * entity from a cursor row. The sex field passes through a converter on both paths, stored as an
 * integer column and turned back into a Sex value on read. Every method depends on one fixed
 * column order, so a column change has to be made in the properties, the CREATE statement, both
 * bind methods and both read methods together.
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
import pro.simba.db.person.bean.FriendTable;
import pro.simba.imsdk.types.Sex;

/**
 * DAO for table "FRIEND_TABLE".
 */
public class FriendTableDao extends AbstractDao<FriendTable, Long> {

    public static final String TABLENAME = "FRIEND_TABLE";

    /**
     * Properties of entity FriendTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 12 give each column's position in a cursor row; bind positions are one
         * higher, so FRIEND_NUMBER binds at 1 and PINYIN2 at 13.
         */
        public final static Property FriendNumber = new Property(0, long.class, "friendNumber", true, "FRIEND_NUMBER");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property FriendAlias = new Property(2, String.class, "friendAlias", false, "FRIEND_ALIAS");
        public final static Property FgroupId = new Property(3, int.class, "fgroupId", false, "FGROUP_ID");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property PersonalSignature = new Property(5, String.class, "personalSignature", false, "PERSONAL_SIGNATURE");
        /**
         * Declared as Integer because the column holds the converter's integer value, not the Sex
         * object; the boxed type lets the column be NULL when no sex is set.
         */
        public final static Property Sex = new Property(6, Integer.class, "sex", false, "SEX");
        public final static Property State = new Property(7, int.class, "state", false, "STATE");
        public final static Property Mobile = new Property(8, String.class, "mobile", false, "MOBILE");
        public final static Property HomeTelephone = new Property(9, String.class, "homeTelephone", false, "HOME_TELEPHONE");
        public final static Property Extend = new Property(10, String.class, "extend", false, "EXTEND");
        public final static Property Pinyin = new Property(11, String.class, "pinyin", false, "PINYIN");
        public final static Property Pinyin2 = new Property(12, String.class, "pinyin2", false, "PINYIN2");
    }

    /**
     * One converter instance for this DAO, used by both the bind and the read paths; the stored
     * SEX values depend entirely on its two conversions.
     */
    private final SexConverter sexConverter = new SexConverter();

    public FriendTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The three primitive fields, FRIEND_NUMBER, FGROUP_ID and STATE, are NOT NULL; every
        // other column is nullable, matching the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_TABLE\" (" + //
                "\"FRIEND_NUMBER\" INTEGER PRIMARY KEY NOT NULL ," + // 0: friendNumber
                "\"NICK_NAME\" TEXT ," + // 1: nickName
                "\"FRIEND_ALIAS\" TEXT ," + // 2: friendAlias
                "\"FGROUP_ID\" INTEGER NOT NULL ," + // 3: fgroupId
                "\"AVATAR\" TEXT ," + // 4: avatar
                "\"PERSONAL_SIGNATURE\" TEXT ," + // 5: personalSignature
                "\"SEX\" INTEGER ," + // 6: sex
                "\"STATE\" INTEGER NOT NULL ," + // 7: state
                "\"MOBILE\" TEXT ," + // 8: mobile
                "\"HOME_TELEPHONE\" TEXT ," + // 9: homeTelephone
                "\"EXTEND\" TEXT ," + // 10: extend
                "\"PINYIN\" TEXT ," + // 11: pinyin
                "\"PINYIN2\" TEXT );"); // 12: pinyin2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendTable entity) {
        // Clearing first means any field skipped below because it is null is stored as NULL rather
        // than inheriting the previous entity's value from a reused statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getFriendNumber());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        String friendAlias = entity.getFriendAlias();
        if (friendAlias != null) {
            stmt.bindString(3, friendAlias);
        }
        // fgroupId and state are primitives, so they are always bound and can never be NULL.
        stmt.bindLong(4, entity.getFgroupId());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        String personalSignature = entity.getPersonalSignature();
        if (personalSignature != null) {
            stmt.bindString(6, personalSignature);
        }
 
        // A null Sex skips the converter entirely and leaves position 7 unbound; only non-null
        // values are converted.
        Sex sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(7, sexConverter.convertToDatabaseValue(sex));
        }
        stmt.bindLong(8, entity.getState());
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(9, mobile);
        }
 
        String homeTelephone = entity.getHomeTelephone();
        if (homeTelephone != null) {
            stmt.bindString(10, homeTelephone);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(11, extend);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(12, pinyin);
        }
 
        String pinyin2 = entity.getPinyin2();
        if (pinyin2 != null) {
            stmt.bindString(13, pinyin2);
        }
    }

    /**
     * Same mapping as the overload above, for a raw Android statement; the two must stay identical
     * or rows would differ by write path.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendTable entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getFriendNumber());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        String friendAlias = entity.getFriendAlias();
        if (friendAlias != null) {
            stmt.bindString(3, friendAlias);
        }
        stmt.bindLong(4, entity.getFgroupId());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        String personalSignature = entity.getPersonalSignature();
        if (personalSignature != null) {
            stmt.bindString(6, personalSignature);
        }
 
        Sex sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(7, sexConverter.convertToDatabaseValue(sex));
        }
        stmt.bindLong(8, entity.getState());
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(9, mobile);
        }
 
        String homeTelephone = entity.getHomeTelephone();
        if (homeTelephone != null) {
            stmt.bindString(10, homeTelephone);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(11, extend);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(12, pinyin);
        }
 
        String pinyin2 = entity.getPinyin2();
        if (pinyin2 != null) {
            stmt.bindString(13, pinyin2);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /**
     * Arguments follow the entity constructor's parameter order; offset lets the row start past
     * other columns, so with offset 5 the friend number is read from cursor column 5 and pinyin2
     * from column 17.
     */
    @Override
    public FriendTable readEntity(Cursor cursor, int offset) {
        FriendTable entity = new FriendTable( //
            cursor.getLong(offset + 0), // friendNumber
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // friendAlias
            cursor.getInt(offset + 3), // fgroupId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // personalSignature
            cursor.isNull(offset + 6) ? null : sexConverter.convertToEntityProperty(cursor.getInt(offset + 6)), // sex
            cursor.getInt(offset + 7), // state
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mobile
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // homeTelephone
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // extend
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pinyin
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // pinyin2
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FriendTable entity, int offset) {
        // Refreshes an existing entity in place using the same offsets as the constructor form,
        // overwriting every field including the key.
        entity.setFriendNumber(cursor.getLong(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFriendAlias(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFgroupId(cursor.getInt(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPersonalSignature(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // The isNull check comes first because getInt on a NULL column gives 0, which would
        // otherwise be converted into a Sex value.
        entity.setSex(cursor.isNull(offset + 6) ? null : sexConverter.convertToEntityProperty(cursor.getInt(offset + 6)));
        entity.setState(cursor.getInt(offset + 7));
        entity.setMobile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHomeTelephone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExtend(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPinyin(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPinyin2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FriendTable entity, long rowId) {
        // FRIEND_NUMBER is the INTEGER PRIMARY KEY, so the row id SQLite returns equals it; it is
        // copied into the entity and returned as the key.
        entity.setFriendNumber(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FriendTable entity) {
        // A null entity yields a null key instead of an exception; otherwise the primitive friend
        // number is boxed.
        if(entity != null) {
            return entity.getFriendNumber();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendTable entity) {
        // Throws for every entity; a primitive long key has no unset value to detect.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
