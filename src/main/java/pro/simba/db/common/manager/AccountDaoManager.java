/*
 * Lazily builds one DaoMaster, DaoSession and AsyncSession for the shared account database. init
 * stores the context, and getInstance opens the database on its first call. Every account-layer
 * DAO then reaches the database through getSession or startAsyncSession.
 */
package pro.simba.db.common.manager;

import android.content.Context;

import org.greenrobot.greendao.async.AsyncSession;

import pro.simba.db.common.DaoMaster;
import pro.simba.db.common.DaoSession;
import pro.simba.db.common.helper.AccountDaoOpenHelper;
import pro.simba.db.person.helper.DES;

/**
 * Holds the encrypted database shared by every account on the device ("account_db"): the saved
 * logins and the settings fetched before login. It is opened on first use.
 */
public class AccountDaoManager {

    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private AsyncSession mAsyncSession;

    private static AccountDaoManager mInstance;
    private static Context mContext;

    private AccountDaoManager(Context context) {
        AccountDaoOpenHelper devOpenHelper = new AccountDaoOpenHelper(context, "account_db", null);
        // Opens the database through greenDAO's encrypted helper, using a password that
        // DES.encrypt builds from a fixed string.
        mDaoMaster = new DaoMaster(devOpenHelper.getEncryptedWritableDb(
                new String(DES.encrypt("YOUR_DES_KEY_PLACEHOLDER".getBytes(), "YOUR_DES_KEY_PLACEHOLDER"))));
        mDaoSession = mDaoMaster.newSession();
    }

    public static void init(Context context) {
        mContext = context;
    }

    public static synchronized AccountDaoManager getInstance() {
        // Calling getInstance before init throws, so init belongs early in startup.
        if (mContext == null) {
            throw new RuntimeException("AccountDaoManager context must init!");
        }
        if (null == mInstance) {
            mInstance = new AccountDaoManager(mContext);
        }
        return mInstance;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }

    public AsyncSession startAsyncSession() {
        // The async session is created once and then reused, so all queued writes share one queue.
        if (null == mAsyncSession) {
            mAsyncSession = mDaoSession.startAsyncSession();
        }
        return mAsyncSession;
    }
}
