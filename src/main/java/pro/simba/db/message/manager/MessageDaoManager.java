/*
 * Holds one process-wide opened message database for the current user: initDao opens a per-user
 * encrypted file with a password derived from the user id and saves that id in shared preferences.
 * getInstance needs init or initDao to have set the context first, and reopens for the last saved
 * id when there is no working instance. Callers take greenDAO sessions from that instance.
 */
package pro.simba.db.message.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.apkfuns.logutils.LogUtils;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.greendao.async.AsyncSession;

import pro.simba.db.message.DaoMaster;
import pro.simba.db.message.DaoSession;
import pro.simba.db.message.helper.MessageDaoOpenHelper;
import pro.simba.db.person.helper.DES;

public class MessageDaoManager {
    private DaoMaster mDaoMaster;

    private DaoSession mDaoSession;
    private AsyncSession mAsyncSession;
    private long mUserid;

    private static MessageDaoManager mInstance;
    private static Context mContext;

    private MessageDaoManager(Context context, long userid) {
        try {
            // E.g. user id 42 opens "user_message_42_db", so each user has a separate file.
            MessageDaoOpenHelper devOpenHelper = new MessageDaoOpenHelper(context, "user_message_" + userid + "_db", null);
            // The user id is recorded and saved before the open; after a failed open initDao
            // opens the database again on its next call.
            mUserid = userid;
            saveLastUserid(context, userid);
            mDaoMaster = new DaoMaster(devOpenHelper.getEncryptedWritableDb(getEncrypt(userid)));
            mDaoSession = mDaoMaster.newSession();
            mAsyncSession = mDaoSession.startAsyncSession();
            if (mDaoMaster.getDatabase().getRawDatabase() != null && mDaoMaster.getDatabase().getRawDatabase() instanceof SQLiteDatabase) {
                ((SQLiteDatabase) mDaoMaster.getDatabase().getRawDatabase()).setLockingEnabled(false);
            }
        } catch (Exception e) {
            // Any failure skips the remaining steps, so later fields can stay null while mUserid
            // is already set.
            e.printStackTrace();
        }
    }

    private static void saveLastUserid(Context context, long userid) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_MULTI_PROCESS", 4);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("message_userid", userid);
        editor.commit();
    }

    private static long getLastUserid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_MULTI_PROCESS", 4);
        return sp.getLong("message_userid", 0);
    }

    /**
     * Gives the same result on every call for one user id: the fixed prefix plus the id is
     * DES-encrypted, and the bytes become a String in the platform default charset.
     */
    public String getEncrypt(long userid) {
        return new String(DES.encrypt(("YOUR_DES_KEY_PLACEHOLDER" + userid).getBytes(), "YOUR_DES_KEY_PLACEHOLDER"));
    }

    public AsyncSession startAsyncSession() {
        if (null == mAsyncSession) {
            mAsyncSession = mDaoSession.startAsyncSession();
        }
        return mAsyncSession;
    }

    public static void initDao(Context context, long userid) {
        // 0 is also what getLastUserid returns when nothing was saved; here it is only logged, and
        // the open below still goes ahead.
        if (userid == 0) {
            LogUtils.w("not init userid[0] database fail");
        }
        mContext = context;
        // A holder whose open failed is rebuilt even for the same id; a working holder for the
        // same id is kept.
        if (null == mInstance || mInstance.mDaoMaster == null) {
            mInstance = new MessageDaoManager(context, userid);
        } else if (mInstance.mUserid != userid) {
            // The new holder is installed before the old database is closed, so mInstance never
            // refers to a closed database.
            MessageDaoManager old = mInstance;
            mInstance = new MessageDaoManager(context, userid);
            old.mDaoMaster.getDatabase().close();
        }
    }

    public static MessageDaoManager getInstance() {
        if (mContext == null) {
            throw new RuntimeException("MessageDaoManager context must init!");
        }
        // E.g. after clear or a failed open; the result can still have a null master if this
        // reopen fails too.
        if (null == mInstance || mInstance.mDaoMaster == null) {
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
        return mDaoSession;
    }

    public DaoSession getNewSession() {
        mDaoSession = mDaoMaster.newSession();
        return mDaoSession;
    }

    /**
     * Only drops the reference without closing the database; the next getInstance reopens from the
     * saved user id.
     */
    public static void clear() {
        mInstance = null;
    }
}
