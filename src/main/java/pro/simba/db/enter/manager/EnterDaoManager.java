/*
 * Opens and caches one SQLCipher-encrypted greenDAO database per user id, exposing its session and
 * an async session. initDao switches users, closing the previous database only after the new
 * manager is installed. getInstance returns the cached manager, or reopens the database of the
 * last saved user id after a failed open or a process restart. init or initDao must run first so
 * that a Context is available.
 */
package pro.simba.db.enter.manager;

import android.content.Context;
import android.content.SharedPreferences;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.greendao.async.AsyncSession;

import pro.simba.db.enter.DaoMaster;
import pro.simba.db.enter.DaoSession;
import pro.simba.db.enter.helper.EnterDaoOpenHelper;
import pro.simba.db.person.helper.DES;

/**
 * Holds the encrypted enterprise database (enterprises, departments, their members and settings)
 * of the current user, e.g. user 42 opens "user_enter_42_db".
 */
public class EnterDaoManager {

    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private AsyncSession mAsyncSession;
    /**
     * This is the user whose database this instance opened; initDao compares it to decide whether
     * to reopen.
     */
    private long mUserid;

    private static EnterDaoManager mInstance;
    private static Context mContext;

    private EnterDaoManager(Context context, long userid) {
        try {
            EnterDaoOpenHelper devOpenHelper = new EnterDaoOpenHelper(context, "user_enter_" + userid + "_db", null);
            mUserid = userid;
            // The user id is saved before the open attempt, so getInstance reopens this user later
            // even if the open throws.
            saveLastUserid(context, userid);
            // The passphrase depends on the user id, so each user's file needs its own key.
            mDaoMaster = new DaoMaster(devOpenHelper.getEncryptedWritableDb(getEncrypt(userid)));
            mDaoSession = mDaoMaster.newSession();
            mAsyncSession = mDaoSession.startAsyncSession();
            if (mDaoMaster.getDatabase().getRawDatabase() instanceof SQLiteDatabase) {
                ((SQLiteDatabase) mDaoMaster.getDatabase().getRawDatabase()).setLockingEnabled(false);
            }
        } catch (Exception e) {
            // Any failure leaves mDaoSession null, which makes getInstance build a fresh manager
            // on its next call.
            e.printStackTrace();
        }
    }

    private static void saveLastUserid(Context context, long userid) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_MULTI_PROCESS", 4);
        sp.edit().putLong("enter_userid", userid).commit();
    }

    private static long getLastUserid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_MULTI_PROCESS", 4);
        return sp.getLong("enter_userid", 0);
    }

    private String getEncrypt(long userid) {
        return new String(DES.encrypt(("YOUR_DES_KEY_PLACEHOLDER" + userid).getBytes(), "YOUR_DES_KEY_PLACEHOLDER"));
    }

    public static void init(Context context) {
        mContext = context;
    }

    public static void initDao(Context context, long userid) {
        mContext = context;
        // A new manager is built only when none exists or the user changed; calling again with the
        // same id does nothing.
        if (null == mInstance || mInstance.mUserid != userid) {
            EnterDaoManager old = mInstance;
            mInstance = new EnterDaoManager(context, userid);
            // The old database is closed after mInstance already points at the new manager.
            if (old != null && old.mDaoMaster != null) {
                old.mDaoMaster.getDatabase().close();
            }
        }
    }

    public static EnterDaoManager getInstance() {
        if (mContext == null) {
            throw new RuntimeException("EnterDaoManager context must init!");
        }
        if (null == mInstance || mInstance.mDaoSession == null) {
            // Falls back to the last saved user, or to 0 when no user was ever saved.
            mInstance = new EnterDaoManager(mContext, getLastUserid(mContext));
        }
        return mInstance;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }

    public AsyncSession startAsyncSession() {
        if (null == mAsyncSession) {
            mAsyncSession = mDaoSession.startAsyncSession();
        }
        return mAsyncSession;
    }
}
