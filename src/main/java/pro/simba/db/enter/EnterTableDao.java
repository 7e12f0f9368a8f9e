/*
 * Moves enterprise records between the ENTER_TABLE SQLite table and EnterTable objects, keyed by a
 * primitive long enterId. Unlike the text-keyed DAOs, its key column is an INTEGER PRIMARY KEY. In
 * SQLite that column aliases the rowid, so the rowid an insert reports is the key, and it is
 * copied back into the entity. bindValues writes thirteen columns in a fixed order, and readEntity
 * reads them back at the same zero-based offsets. Properties, the CREATE text, the binds and the
 * reads must change together.
 */
package pro.simba.db.enter;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.enter.bean.EnterTable;

/**
 * DAO for table "ENTER_TABLE".
 */
public class EnterTableDao extends AbstractDao<EnterTable, Long> {

    public static final String TABLENAME = "ENTER_TABLE";

    /**
     * Properties of entity EnterTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The long primary key at ordinal 0; the Long type parameter of the class boxes it.
         */
        public final static Property EnterId = new Property(0, long.class, "enterId", true, "ENTER_ID");
        public final static Property EnterName = new Property(1, String.class, "enterName", false, "ENTER_NAME");
        public final static Property ShortName = new Property(2, String.class, "shortName", false, "SHORT_NAME");
        public final static Property Synopsis = new Property(3, String.class, "synopsis", false, "SYNOPSIS");
        public final static Property Address = new Property(4, String.class, "address", false, "ADDRESS");
        public final static Property Fax = new Property(5, String.class, "fax", false, "FAX");
        public final static Property Website = new Property(6, String.class, "website", false, "WEBSITE");
        public final static Property Postcode = new Property(7, String.class, "postcode", false, "POSTCODE");
        public final static Property UserNumber = new Property(8, long.class, "userNumber", false, "USER_NUMBER");
        public final static Property MemberCounts = new Property(9, int.class, "memberCounts", false, "MEMBER_COUNTS");
        public final static Property JoinTime = new Property(10, long.class, "joinTime", false, "JOIN_TIME");
        public final static Property Pinyin = new Property(11, String.class, "pinyin", false, "PINYIN");
        public final static Property Pinyin2 = new Property(12, String.class, "pinyin2", false, "PINYIN2");
    }

    public EnterTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // As an INTEGER PRIMARY KEY, ENTER_ID becomes the SQLite rowid. Inserts therefore report
        // it as the new row id.
        db.execSQL("CREATE TABLE " + constraint + "\"ENTER_TABLE\" (" + //
                "\"ENTER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: enterId
                "\"ENTER_NAME\" TEXT ," + // 1: enterName
                "\"SHORT_NAME\" TEXT ," + // 2: shortName
                "\"SYNOPSIS\" TEXT ," + // 3: synopsis
                "\"ADDRESS\" TEXT ," + // 4: address
                "\"FAX\" TEXT ," + // 5: fax
                "\"WEBSITE\" TEXT ," + // 6: website
                "\"POSTCODE\" TEXT ," + // 7: postcode
                "\"USER_NUMBER\" INTEGER NOT NULL ," + // 8: userNumber
                "\"MEMBER_COUNTS\" INTEGER NOT NULL ," + // 9: memberCounts
                "\"JOIN_TIME\" INTEGER NOT NULL ," + // 10: joinTime
                "\"PINYIN\" TEXT ," + // 11: pinyin
                "\"PINYIN2\" TEXT );"); // 12: pinyin2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENTER_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EnterTable entity) {
        // Cleared so that any null text field is stored as NULL rather than a value left from an
        // earlier bind.
        stmt.clearBindings();
        // The key is a primitive, so it is always bound. An entity with enterId 0 is stored under
        // key 0 instead of receiving a generated rowid.
        stmt.bindLong(1, entity.getEnterId());
 
        String enterName = entity.getEnterName();
        if (enterName != null) {
            stmt.bindString(2, enterName);
        }
 
        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(3, shortName);
        }
 
        String synopsis = entity.getSynopsis();
        if (synopsis != null) {
            stmt.bindString(4, synopsis);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(5, address);
        }
 
        String fax = entity.getFax();
        if (fax != null) {
            stmt.bindString(6, fax);
        }
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(7, website);
        }
 
        String postcode = entity.getPostcode();
        if (postcode != null) {
            // POSTCODE is ordinal 7 and binds at position 8; text fields occupy positions 2
            // through 8.
            stmt.bindString(8, postcode);
        }
        // USER_NUMBER, MEMBER_COUNTS and JOIN_TIME fill positions 9 to 11. They are always bound,
        // so zeros are stored as 0; memberCounts is an int widened by bindLong.
        stmt.bindLong(9, entity.getUserNumber());
        stmt.bindLong(10, entity.getMemberCounts());
        stmt.bindLong(11, entity.getJoinTime());
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(12, pinyin);
        }
 
        String pinyin2 = entity.getPinyin2();
        if (pinyin2 != null) {
            // PINYIN2 is the last column, ordinal 12, so it binds at position 13.
            stmt.bindString(13, pinyin2);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EnterTable entity) {
        // Same sequence as the DatabaseStatement overload, for the plain Android statement type;
        // keep the two in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getEnterId());
 
        String enterName = entity.getEnterName();
        if (enterName != null) {
            stmt.bindString(2, enterName);
        }
 
        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(3, shortName);
        }
 
        String synopsis = entity.getSynopsis();
        if (synopsis != null) {
            stmt.bindString(4, synopsis);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(5, address);
        }
 
        String fax = entity.getFax();
        if (fax != null) {
            stmt.bindString(6, fax);
        }
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(7, website);
        }
 
        String postcode = entity.getPostcode();
        if (postcode != null) {
            stmt.bindString(8, postcode);
        }
        stmt.bindLong(9, entity.getUserNumber());
        stmt.bindLong(10, entity.getMemberCounts());
        stmt.bindLong(11, entity.getJoinTime());
 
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
        // Not null-checked, because ENTER_ID is declared NOT NULL. The long is boxed into the Long
        // key type.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public EnterTable readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. With offset 0, joinTime comes from column 10 and pinyin2
        // from 12; with offset 2, they come from 12 and 14.
        EnterTable entity = new EnterTable( //
            cursor.getLong(offset + 0), // enterId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // enterName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // shortName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // synopsis
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // address
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fax
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // website
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // postcode
            cursor.getLong(offset + 8), // userNumber
            cursor.getInt(offset + 9), // memberCounts
            cursor.getLong(offset + 10), // joinTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pinyin
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // pinyin2
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EnterTable entity, int offset) {
        // Sets all thirteen fields of an existing instance from the row, in constructor order.
        entity.setEnterId(cursor.getLong(offset + 0));
        entity.setEnterName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShortName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSynopsis(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFax(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWebsite(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPostcode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserNumber(cursor.getLong(offset + 8));
        entity.setMemberCounts(cursor.getInt(offset + 9));
        entity.setJoinTime(cursor.getLong(offset + 10));
        entity.setPinyin(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPinyin2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EnterTable entity, long rowId) {
        // Because ENTER_ID aliases the rowid, the reported rowId is the stored key. For example,
        // an entity inserted with enterId 42 gets rowId 42; setEnterId(42) runs and 42 is
        // returned.
        entity.setEnterId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EnterTable entity) {
        // A null entity yields null; otherwise the primitive id is boxed.
        if(entity != null) {
            return entity.getEnterId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EnterTable entity) {
        // Every call throws here; the key is a primitive long with no unset state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
