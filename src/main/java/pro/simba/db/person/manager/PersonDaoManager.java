/*
 * Holds one process-wide opened contact database for the current user: init opens "user_<id>_db"
 * with a password derived from the id and saves the id in shared preferences. getInstance rebuilds
 * through initDao when there is no instance or no session, and getSession reopens the same
 * instance in place. Both use the last saved id, so init or initDao must set the context first.
 */
package pro.simba.db.person.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.greendao.async.AsyncSession;

import pro.simba.db.person.DaoMaster;
import pro.simba.db.person.DaoSession;
import pro.simba.db.person.helper.DES;
import pro.simba.db.person.helper.PersonDaoOpenHelper;

public class PersonDaoManager {

    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private AsyncSession mAsyncSession;
    private long mUserid;
    private static Context mContext;

    private static PersonDaoManager mInstance;

    private PersonDaoManager(Context context, long userid) {
        init(context, userid);
    }

    /**
     * Also called by getSession to reopen in place; exceptions are logged, leaving mDaoSession
     * null.
     */
    private void init(Context context, long userid) {
        try {
            // E.g. user id 42 opens "user_42_db"; because the id is saved before the open,
            // getLastUserid names it even when the open fails.
            PersonDaoOpenHelper devOpenHelper = new PersonDaoOpenHelper(context, "user_" + userid + "_db", null);
            mUserid = userid;
            saveLastUserid(context, userid);
            mDaoMaster = new DaoMaster(devOpenHelper.getEncryptedWritableDb(getEncrypt(userid)));
            mDaoSession = mDaoMaster.newSession();
            mAsyncSession = mDaoSession.startAsyncSession();
            if (mDaoMaster.getDatabase().getRawDatabase() != null && mDaoMaster.getDatabase().getRawDatabase() instanceof SQLiteDatabase) {
                ((SQLiteDatabase) mDaoMaster.getDatabase().getRawDatabase()).setLockingEnabled(false);
            }
        } catch (Exception e) {
            Log.e("PersonDaoManager", "open person db failed for user " + userid, e);
        }
    }

    public AsyncSession startAsyncSession() {
        if (null == mAsyncSession)
            mAsyncSession = mDaoSession.startAsyncSession();
        return mAsyncSession;
    }

    /**
     * The key "person_userid" is separate from the message database's key, so each holder
     * remembers its own user.
     */
    private static void saveLastUserid(Context context, long userid) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_MULTI_PROCESS", 4);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("person_userid", userid);
        editor.commit();
    }

    private static long getLastUserid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_MULTI_PROCESS", 4);
        return sp.getLong("person_userid", 0);
    }

    public String getEncrypt(long userid) {
        return new String(DES.encrypt(("YOUR_DES_KEY_PLACEHOLDER" + userid).getBytes(), "YOUR_DES_KEY_PLACEHOLDER"));
    }

    /**
     * Rebuilds only when there is no instance or the user id differs; the new holder is installed
     * before the old database is closed.
     */
    public static void initDao(Context context, long userid) {
        mContext = context;
        if (null == mInstance) {
            mInstance = new PersonDaoManager(context, userid);
        } else if (mInstance.mUserid != userid) {
            PersonDaoManager old = mInstance;
            mInstance = new PersonDaoManager(context, userid);
            // A failed open leaves mDaoMaster null, so only a database that actually opened is
            // closed.
            if (old.mDaoMaster != null) {
                old.mDaoMaster.getDatabase().close();
            }
        }
    }

    public static PersonDaoManager getInstance() {
        if (mContext == null) {
            throw new RuntimeException("PersonDaoManager context must init!");
        }
        if (null == mInstance) {
            initDao(mContext, getLastUserid(mContext));
        } else if (mInstance.mDaoSession == null) {
            initDao(mContext, getLastUserid(mContext));
        }
        return mInstance;
    }

    public static void init(Context context) {
        mContext = context;
    }

    public DaoMaster getMaster() {
        return mDaoMaster;
    }

    public DaoSession getSession() {
        // Reopens in place for the saved user id; the result is still null if that open fails as
        // well.
        if (mDaoSession == null) {
            init(mContext, getLastUserid(mContext));
        }
        return mDaoSession;
    }

    public DaoSession getNewSession() {
        // Uses mDaoMaster directly, so it needs a successful open; the async session keeps the
        // session it was started from.
        mDaoSession = mDaoMaster.newSession();
        return mDaoSession;
    }

    public static void clear() {
        // Only drops the reference without closing the database; getInstance then rebuilds from
        // the saved user id.
        mInstance = null;
    }

}
