package pro.simba.db.person;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import pro.simba.db.person.bean.FriendTable;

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
        public final static Property FriendNumber = new Property(0, long.class, "friendNumber", true, "FRIEND_NUMBER");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property FriendAlias = new Property(2, String.class, "friendAlias", false, "FRIEND_ALIAS");
        public final static Property FgroupId = new Property(3, long.class, "fgroupId", false, "FGROUP_ID");
        public final static Property Mobile = new Property(4, String.class, "mobile", false, "MOBILE");
        public final static Property Extend = new Property(5, String.class, "extend", false, "EXTEND");
    }

    public FriendTableDao(DaoConfig config) {
        super(config);
    }

    public FriendTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_TABLE\" (" + //
                "\"FRIEND_NUMBER\" INTEGER PRIMARY KEY NOT NULL ," + // 0: friendNumber
                "\"NICK_NAME\" TEXT ," + // 1: nickName
                "\"FRIEND_ALIAS\" TEXT ," + // 2: friendAlias
                "\"FGROUP_ID\" INTEGER NOT NULL ," + // 3: fgroupId
                "\"MOBILE\" TEXT ," + // 4: mobile
                "\"EXTEND\" TEXT );"); // 5: extend
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendTable entity) {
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
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(5, mobile);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(6, extend);
        }
    }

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
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(5, mobile);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(6, extend);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public FriendTable readEntity(Cursor cursor, int offset) {
        FriendTable entity = new FriendTable( //
            cursor.getLong(offset + 0), // friendNumber
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // friendAlias
            cursor.getLong(offset + 3), // fgroupId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mobile
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // extend
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FriendTable entity, int offset) {
        entity.setFriendNumber(cursor.getLong(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFriendAlias(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFgroupId(cursor.getLong(offset + 3));
        entity.setMobile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtend(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FriendTable entity, long rowId) {
        entity.setFriendNumber(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FriendTable entity) {
        if(entity != null) {
            return entity.getFriendNumber();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendTable entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
