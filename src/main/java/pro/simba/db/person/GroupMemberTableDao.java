/*
 * Maps group-member entities to GROUP_MEMBER_TABLE and back for greenDAO, keyed by a text id
 * rather than a number. The create and drop helpers, the paired bind methods and the paired read
 * methods all follow the same eleven-column order, with the member identity converted to and from
 * an integer column. Because the key is text, SQLite row ids are never used as keys: the caller
 * supplies the id before insert, and the key check tests it for null.
 */
package pro.simba.db.person;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.converter.GroupMemberIdentityConverter;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.imsdk.types.GroupMemberIdentity;

/**
 * DAO for table "GROUP_MEMBER_TABLE".
 */
public class GroupMemberTableDao extends AbstractDao<GroupMemberTable, String> {

    public static final String TABLENAME = "GROUP_MEMBER_TABLE";

    /**
     * Properties of entity GroupMemberTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 10 match cursor offsets; bind positions add one, so ID binds at 1 and
         * PINYIN2 at 11. Only Id is marked as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property GroupNumber = new Property(1, long.class, "groupNumber", false, "GROUP_NUMBER");
        public final static Property UserMember = new Property(2, long.class, "userMember", false, "USER_MEMBER");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property MemberAlias = new Property(4, String.class, "memberAlias", false, "MEMBER_ALIAS");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        /**
         * Integer is the stored type: the column holds the identity converter's integer, or NULL
         * when no identity is set.
         */
        public final static Property MemberIdentity = new Property(6, Integer.class, "memberIdentity", false, "MEMBER_IDENTITY");
        public final static Property Extend = new Property(7, String.class, "extend", false, "EXTEND");
        public final static Property Indexer = new Property(8, String.class, "indexer", false, "INDEXER");
        public final static Property Pinyin = new Property(9, String.class, "pinyin", false, "PINYIN");
        public final static Property Pinyin2 = new Property(10, String.class, "pinyin2", false, "PINYIN2");
    }

    /**
     * Shared by both bind overloads and both read methods to translate GroupMemberIdentity values
     * to and from the MEMBER_IDENTITY integer.
     */
    private final GroupMemberIdentityConverter memberIdentityConverter = new GroupMemberIdentityConverter();

    public GroupMemberTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so it is a plain text key rather than an alias of the
        // SQLite row id; GROUP_NUMBER and USER_MEMBER are the other NOT NULL columns.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_MEMBER_TABLE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"GROUP_NUMBER\" INTEGER NOT NULL ," + // 1: groupNumber
                "\"USER_MEMBER\" INTEGER NOT NULL ," + // 2: userMember
                "\"NICK_NAME\" TEXT ," + // 3: nickName
                "\"MEMBER_ALIAS\" TEXT ," + // 4: memberAlias
                "\"AVATAR\" TEXT ," + // 5: avatar
                "\"MEMBER_IDENTITY\" INTEGER ," + // 6: memberIdentity
                "\"EXTEND\" TEXT ," + // 7: extend
                "\"INDEXER\" TEXT ," + // 8: indexer
                "\"PINYIN\" TEXT ," + // 9: pinyin
                "\"PINYIN2\" TEXT );"); // 10: pinyin2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MEMBER_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMemberTable entity) {
        // Clearing first makes every null field skipped below reach SQLite as NULL instead of a
        // value left from the previous entity.
        stmt.clearBindings();
 
        // A null id is left unbound, so position 1 becomes NULL and the NOT NULL key column
        // rejects the row; the id therefore has to be set before insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Group and user numbers are primitive longs and are always bound.
        stmt.bindLong(2, entity.getGroupNumber());
        stmt.bindLong(3, entity.getUserMember());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String memberAlias = entity.getMemberAlias();
        if (memberAlias != null) {
            stmt.bindString(5, memberAlias);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        // The converter runs only for a non-null identity; a null one leaves position 7 unbound.
        GroupMemberIdentity memberIdentity = entity.getMemberIdentity();
        if (memberIdentity != null) {
            stmt.bindLong(7, memberIdentityConverter.convertToDatabaseValue(memberIdentity));
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(8, extend);
        }
 
        String indexer = entity.getIndexer();
        if (indexer != null) {
            stmt.bindString(9, indexer);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(10, pinyin);
        }
 
        String pinyin2 = entity.getPinyin2();
        if (pinyin2 != null) {
            stmt.bindString(11, pinyin2);
        }
    }

    /**
     * Mirror of the overload above for a raw Android statement; any change has to be made to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMemberTable entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getGroupNumber());
        stmt.bindLong(3, entity.getUserMember());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String memberAlias = entity.getMemberAlias();
        if (memberAlias != null) {
            stmt.bindString(5, memberAlias);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        GroupMemberIdentity memberIdentity = entity.getMemberIdentity();
        if (memberIdentity != null) {
            stmt.bindLong(7, memberIdentityConverter.convertToDatabaseValue(memberIdentity));
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(8, extend);
        }
 
        String indexer = entity.getIndexer();
        if (indexer != null) {
            stmt.bindString(9, indexer);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(10, pinyin);
        }
 
        String pinyin2 = entity.getPinyin2();
        if (pinyin2 != null) {
            stmt.bindString(11, pinyin2);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column instead of reading it as a string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public GroupMemberTable readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the entity's parameter order; the isNull check before
        // memberIdentity avoids converting the 0 that getInt returns for NULL.
        GroupMemberTable entity = new GroupMemberTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // groupNumber
            cursor.getLong(offset + 2), // userMember
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // memberAlias
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : memberIdentityConverter.convertToEntityProperty(cursor.getInt(offset + 6)), // memberIdentity
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extend
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // indexer
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pinyin
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // pinyin2
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupMemberTable entity, int offset) {
        // Overwrites every field of an existing entity, key included, from the row starting at
        // offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupNumber(cursor.getLong(offset + 1));
        entity.setUserMember(cursor.getLong(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMemberAlias(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMemberIdentity(cursor.isNull(offset + 6) ? null : memberIdentityConverter.convertToEntityProperty(cursor.getInt(offset + 6)));
        entity.setExtend(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIndexer(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPinyin(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPinyin2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final String updateKeyAfterInsert(GroupMemberTable entity, long rowId) {
        // The row id is ignored: the text key was already set by the caller, so it is returned
        // unchanged. Example: inserting an entity with id "a" returns "a" whatever row id SQLite
        // assigned.
        return entity.getId();
    }
    
    @Override
    public String getKey(GroupMemberTable entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupMemberTable entity) {
        // Here a key can be absent, so this reports whether the id is non-null; a null entity
        // makes the getId call throw NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
