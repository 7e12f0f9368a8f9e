/*
 * greenDAO data access for ACCOUNT_TABLE, keyed by the username text column. Several things all
 * follow one column order: the Properties ordinals, the CREATE TABLE column order, the 1-based
 * bind indexes in both bindValues methods, and the cursor offsets in readKey and readEntity. So
 * property i binds at index i + 1 and is read from column offset + i, and a change to any one of
 * them must be made in all. Because the key is text, inserting never turns the row id into the
 * key.
 */
package pro.simba.db.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.common.bean.AccountTable;

/**
 * DAO for table "ACCOUNT_TABLE".
 */
public class AccountTableDao extends AbstractDao<AccountTable, String> {

    public static final String TABLENAME = "ACCOUNT_TABLE";

    /**
     * Properties of entity AccountTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set makes username the entity key, as read by
         * readKey and getKey.
         */
        public final static Property Username = new Property(0, String.class, "username", true, "USERNAME");
        /**
         * A boxed Long, so a missing user id is stored as NULL.
         */
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property RealName = new Property(3, String.class, "realName", false, "REAL_NAME");
        public final static Property PicUrl = new Property(4, String.class, "picUrl", false, "PIC_URL");
        public final static Property Token = new Property(5, String.class, "token", false, "TOKEN");
        public final static Property PrivateKey = new Property(6, String.class, "privateKey", false, "PRIVATE_KEY");
        /**
         * A primitive int to match the NOT NULL column; readEntity reads it with no null check.
         */
        public final static Property AutoLogin = new Property(7, int.class, "autoLogin", false, "AUTO_LOGIN");
        public final static Property SavePassword = new Property(8, int.class, "savePassword", false, "SAVE_PASSWORD");
        public final static Property LoginTime = new Property(9, String.class, "loginTime", false, "LOGIN_TIME");
        public final static Property LastLoginTime = new Property(10, String.class, "lastLoginTime", false, "LAST_LOGIN_TIME");
    }

    public AccountTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: createTable(db, true) gives CREATE TABLE IF NOT EXISTS "ACCOUNT_TABLE" (...),
        // which does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USERNAME is TEXT PRIMARY KEY NOT NULL and the two flag columns are NOT NULL; every other
        // column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_TABLE\" (" + //
                "\"USERNAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: username
                "\"USER_ID\" INTEGER ," + // 1: userId
                "\"PASSWORD\" TEXT ," + // 2: password
                "\"REAL_NAME\" TEXT ," + // 3: realName
                "\"PIC_URL\" TEXT ," + // 4: picUrl
                "\"TOKEN\" TEXT ," + // 5: token
                "\"PRIVATE_KEY\" TEXT ," + // 6: privateKey
                "\"AUTO_LOGIN\" INTEGER NOT NULL ," + // 7: autoLogin
                "\"SAVE_PASSWORD\" INTEGER NOT NULL ," + // 8: savePassword
                "\"LOGIN_TIME\" TEXT ," + // 9: loginTime
                "\"LAST_LOGIN_TIME\" TEXT );"); // 10: lastLoginTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Example: dropTable(db, false) gives DROP TABLE "ACCOUNT_TABLE", which SQLite rejects
        // with an error if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountTable entity) {
        // Clearing first makes every field skipped below bind as NULL, rather than keep the
        // previous entity's value on a reused statement.
        stmt.clearBindings();
 
        String username = entity.getUsername();
        if (username != null) {
            // Bind index 1 is property ordinal 0; a null username is left unbound and so goes in
            // as NULL.
            stmt.bindString(1, username);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(4, realName);
        }
 
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(5, picUrl);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(6, token);
        }
 
        String privateKey = entity.getPrivateKey();
        if (privateKey != null) {
            stmt.bindString(7, privateKey);
        }
        // The two flags are primitives, so they are always bound, filling the NOT NULL columns at
        // indexes 8 and 9.
        stmt.bindLong(8, entity.getAutoLogin());
        stmt.bindLong(9, entity.getSavePassword());
 
        String loginTime = entity.getLoginTime();
        if (loginTime != null) {
            stmt.bindString(10, loginTime);
        }
 
        String lastLoginTime = entity.getLastLoginTime();
        if (lastLoginTime != null) {
            stmt.bindString(11, lastLoginTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountTable entity) {
        stmt.clearBindings();
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(1, username);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(4, realName);
        }
 
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(5, picUrl);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(6, token);
        }
 
        String privateKey = entity.getPrivateKey();
        if (privateKey != null) {
            stmt.bindString(7, privateKey);
        }
        stmt.bindLong(8, entity.getAutoLogin());
        stmt.bindLong(9, entity.getSavePassword());
 
        String loginTime = entity.getLoginTime();
        if (loginTime != null) {
            stmt.bindString(10, loginTime);
        }
 
        String lastLoginTime = entity.getLastLoginTime();
        if (lastLoginTime != null) {
            stmt.bindString(11, lastLoginTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's span, offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public AccountTable readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the property ordinals. offset lets the entity start
        // mid-row; for example, with offset 5 the username is column 5 and lastLoginTime is column
        // 15.
        AccountTable entity = new AccountTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // username
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // realName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // picUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // token
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // privateKey
            cursor.getInt(offset + 7), // autoLogin
            cursor.getInt(offset + 8), // savePassword
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // loginTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // lastLoginTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AccountTable entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructor
        // form above.
        entity.setUsername(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRealName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPicUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrivateKey(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAutoLogin(cursor.getInt(offset + 7));
        entity.setSavePassword(cursor.getInt(offset + 8));
        entity.setLoginTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLastLoginTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final String updateKeyAfterInsert(AccountTable entity, long rowId) {
        // The text key is already on the entity, so rowId is ignored.
        return entity.getUsername();
    }
    
    @Override
    public String getKey(AccountTable entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getUsername();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountTable entity) {
        // Unlike getKey, a null entity throws a NullPointerException here.
        return entity.getUsername() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that entities of this table can be updated.
        return true;
    }
    
}
