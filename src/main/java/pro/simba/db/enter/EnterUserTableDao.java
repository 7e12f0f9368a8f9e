/*
 * Maps EnterUserTable objects to rows of the ENTER_USER_TABLE SQLite table and back, through
 * greenDAO's AbstractDao with a String key. Properties fixes each field's ordinal and column name.
 * createTable lays the columns out in that same order, the two bindValues overloads write a field
 * at ordinal plus one, and the readEntity methods read it at cursor offset plus ordinal. The
 * identity and sex fields pass through shared converter instances, which store them as integers
 * and turn them back into BuddyIdentity and Sex on read. The key is the entity's text id, which
 * must be set before insert because the ID column is NOT NULL.
 */
package pro.simba.db.enter;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.converter.BuddyIdentityConverter;
import pro.simba.db.converter.SexConverter;
import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.imsdk.types.BuddyIdentity;
import pro.simba.imsdk.types.Sex;

/**
 * DAO for table "ENTER_USER_TABLE".
 */
public class EnterUserTableDao extends AbstractDao<EnterUserTable, String> {

    /**
     * Same table name as the one quoted inside createTable and dropTable, so the three must change
     * together.
     */
    public static final String TABLENAME = "ENTER_USER_TABLE";

    /**
     * Properties of entity EnterUserTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal must equal the column's position in createTable, because
         * bindValues binds at ordinal + 1 and readEntity reads at offset + ordinal. Id is the only
         * property flagged as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property EnterId = new Property(1, long.class, "enterId", false, "ENTER_ID");
        public final static Property UserNumber = new Property(2, long.class, "userNumber", false, "USER_NUMBER");
        public final static Property RealName = new Property(3, String.class, "realName", false, "REAL_NAME");
        public final static Property Mobile = new Property(4, String.class, "mobile", false, "MOBILE");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property Staffid = new Property(6, String.class, "staffid", false, "STAFFID");
        public final static Property Fax = new Property(7, String.class, "fax", false, "FAX");
        /**
         * Declared Integer because the BuddyIdentity field is stored as its converted integer in
         * the IDENTITY column; Sex below is declared Integer for the same reason.
         */
        public final static Property Identity = new Property(8, Integer.class, "identity", false, "IDENTITY");
        public final static Property OfficePhome = new Property(9, String.class, "officePhome", false, "OFFICE_PHOME");
        public final static Property OfficePhomeExt = new Property(10, String.class, "officePhomeExt", false, "OFFICE_PHOME_EXT");
        public final static Property State = new Property(11, int.class, "state", false, "STATE");
        public final static Property Avatar = new Property(12, String.class, "avatar", false, "AVATAR");
        public final static Property PersonalSignature = new Property(13, String.class, "personalSignature", false, "PERSONAL_SIGNATURE");
        public final static Property Sex = new Property(14, Integer.class, "sex", false, "SEX");
        public final static Property Pinyin = new Property(15, String.class, "pinyin", false, "PINYIN");
        public final static Property Pinyin2 = new Property(16, String.class, "pinyin2", false, "PINYIN2");
    }

    /**
     * These converters are used by both bindValues overloads and both readEntity methods. They
     * turn BuddyIdentity and Sex into the integers bound for IDENTITY and SEX, and turn those
     * integers back into enums when reading.
     */
    private final BuddyIdentityConverter identityConverter = new BuddyIdentityConverter();
    private final SexConverter sexConverter = new SexConverter();

    public EnterUserTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals. ENTER_ID, USER_NUMBER and STATE are
        // NOT NULL to match their primitive fields, while the nullable object fields get plain
        // TEXT or INTEGER columns.
        db.execSQL("CREATE TABLE " + constraint + "\"ENTER_USER_TABLE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ENTER_ID\" INTEGER NOT NULL ," + // 1: enterId
                "\"USER_NUMBER\" INTEGER NOT NULL ," + // 2: userNumber
                "\"REAL_NAME\" TEXT ," + // 3: realName
                "\"MOBILE\" TEXT ," + // 4: mobile
                "\"EMAIL\" TEXT ," + // 5: email
                "\"STAFFID\" TEXT ," + // 6: staffid
                "\"FAX\" TEXT ," + // 7: fax
                "\"IDENTITY\" INTEGER ," + // 8: identity
                "\"OFFICE_PHOME\" TEXT ," + // 9: officePhome
                "\"OFFICE_PHOME_EXT\" TEXT ," + // 10: officePhomeExt
                "\"STATE\" INTEGER NOT NULL ," + // 11: state
                "\"AVATAR\" TEXT ," + // 12: avatar
                "\"PERSONAL_SIGNATURE\" TEXT ," + // 13: personalSignature
                "\"SEX\" INTEGER ," + // 14: sex
                "\"PINYIN\" TEXT ," + // 15: pinyin
                "\"PINYIN2\" TEXT );"); // 16: pinyin2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail; with true
        // it does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENTER_USER_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EnterUserTable entity) {
        // Clearing first keeps values from any earlier use of this statement from carrying over. A
        // parameter skipped below because its field is null is then bound as SQL NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, and the NOT NULL constraint on ID then rejects the row.
        // EnterUserTable.generatePrimaryKey or setId must therefore run before the entity is
        // inserted.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // enterId and userNumber are primitives, so they are always bound; indices 2 and 3 are
        // their ordinals 1 and 2 plus one.
        stmt.bindLong(2, entity.getEnterId());
        stmt.bindLong(3, entity.getUserNumber());
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(4, realName);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(5, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String staffid = entity.getStaffid();
        if (staffid != null) {
            stmt.bindString(7, staffid);
        }
 
        String fax = entity.getFax();
        if (fax != null) {
            stmt.bindString(8, fax);
        }
 
        // The enum is not bound directly: identityConverter turns it into the integer stored in
        // IDENTITY. A null identity leaves the column NULL without calling the converter.
        BuddyIdentity identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindLong(9, identityConverter.convertToDatabaseValue(identity));
        }
 
        String officePhome = entity.getOfficePhome();
        if (officePhome != null) {
            stmt.bindString(10, officePhome);
        }
 
        String officePhomeExt = entity.getOfficePhomeExt();
        if (officePhomeExt != null) {
            stmt.bindString(11, officePhomeExt);
        }
        // state is a primitive int, so it is always bound and never NULL, matching the NOT NULL
        // STATE column.
        stmt.bindLong(12, entity.getState());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(13, avatar);
        }
 
        String personalSignature = entity.getPersonalSignature();
        if (personalSignature != null) {
            stmt.bindString(14, personalSignature);
        }
 
        // Same pattern as identity: sexConverter supplies the integer for SEX, and a null sex
        // leaves the column NULL.
        Sex sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(15, sexConverter.convertToDatabaseValue(sex));
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(16, pinyin);
        }
 
        String pinyin2 = entity.getPinyin2();
        if (pinyin2 != null) {
            stmt.bindString(17, pinyin2);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a plain Android SQLiteStatement. A
     * column added to one overload must be added to the other at the same index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EnterUserTable entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getEnterId());
        stmt.bindLong(3, entity.getUserNumber());
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(4, realName);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(5, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String staffid = entity.getStaffid();
        if (staffid != null) {
            stmt.bindString(7, staffid);
        }
 
        String fax = entity.getFax();
        if (fax != null) {
            stmt.bindString(8, fax);
        }
 
        BuddyIdentity identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindLong(9, identityConverter.convertToDatabaseValue(identity));
        }
 
        String officePhome = entity.getOfficePhome();
        if (officePhome != null) {
            stmt.bindString(10, officePhome);
        }
 
        String officePhomeExt = entity.getOfficePhomeExt();
        if (officePhomeExt != null) {
            stmt.bindString(11, officePhomeExt);
        }
        stmt.bindLong(12, entity.getState());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(13, avatar);
        }
 
        String personalSignature = entity.getPersonalSignature();
        if (personalSignature != null) {
            stmt.bindString(14, personalSignature);
        }
 
        Sex sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(15, sexConverter.convertToDatabaseValue(sex));
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(16, pinyin);
        }
 
        String pinyin2 = entity.getPinyin2();
        if (pinyin2 != null) {
            stmt.bindString(17, pinyin2);
        }
    }

    /**
     * Reads only the key, from the row's first column at the given offset, and returns null for a
     * NULL cell.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * The offset lets the entity's columns start anywhere in a wider row; with offset 3, for
     * example, realName comes from cursor column 6. NULL cells become null fields, and NULL
     * IDENTITY or SEX cells skip the converter entirely.
     */
    @Override
    public EnterUserTable readEntity(Cursor cursor, int offset) {
        EnterUserTable entity = new EnterUserTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // enterId
            cursor.getLong(offset + 2), // userNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // realName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mobile
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // email
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // staffid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fax
            cursor.isNull(offset + 8) ? null : identityConverter.convertToEntityProperty(cursor.getInt(offset + 8)), // identity
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // officePhome
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // officePhomeExt
            cursor.getInt(offset + 11), // state
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // avatar
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // personalSignature
            cursor.isNull(offset + 14) ? null : sexConverter.convertToEntityProperty(cursor.getInt(offset + 14)), // sex
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // pinyin
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // pinyin2
        );
        return entity;
    }
     
    /**
     * Refills an existing instance in place, using the same column-to-field mapping as the
     * constructing readEntity, so the two methods must change together.
     */
    @Override
    public void readEntity(Cursor cursor, EnterUserTable entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEnterId(cursor.getLong(offset + 1));
        entity.setUserNumber(cursor.getLong(offset + 2));
        entity.setRealName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMobile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStaffid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFax(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIdentity(cursor.isNull(offset + 8) ? null : identityConverter.convertToEntityProperty(cursor.getInt(offset + 8)));
        entity.setOfficePhome(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOfficePhomeExt(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setState(cursor.getInt(offset + 11));
        entity.setAvatar(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPersonalSignature(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSex(cursor.isNull(offset + 14) ? null : sexConverter.convertToEntityProperty(cursor.getInt(offset + 14)));
        entity.setPinyin(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPinyin2(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /**
     * The key is the entity's own text id, so the SQLite rowId from the insert is ignored and the
     * entity is left unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(EnterUserTable entity, long rowId) {
        return entity.getId();
    }
    
    /**
     * Returns null for a null entity instead of failing.
     */
    @Override
    public String getKey(EnterUserTable entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this calls entity.getId() directly, so entity must be non-null; the result is
     * true whenever an id has been set.
     */
    @Override
    public boolean hasKey(EnterUserTable entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
