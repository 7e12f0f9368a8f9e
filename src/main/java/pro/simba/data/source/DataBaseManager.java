/*
 * Holds one eagerly created instance that sets up the DAO managers for persons, messages,
 * enterprises and accounts. init(Context) does the shared setup for all four, and init(Context,
 * userid) sets up the user-specific DAOs for a given user.
 */
package pro.simba.data.source;

import android.content.Context;

import pro.simba.db.common.manager.AccountDaoManager;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.db.message.manager.MessageDaoManager;
import pro.simba.db.person.manager.PersonDaoManager;

/**
 * 数据库管理器
 */

public class DataBaseManager {

    private static DataBaseManager ourInstance = new DataBaseManager();

    public static DataBaseManager getInstance() {
        return ourInstance;
    }

    private DataBaseManager() {
    }



    /**
     * 初始化公共的dao
     */
    public void init(Context context){
        PersonDaoManager.init(context);
        MessageDaoManager.init(context);
        EnterDaoManager.init(context);
        AccountDaoManager.init(context);
    }


    /**
     * 初始化指定用户相关的dao
     */
    public void init(Context context, long userid) {
        // Account DAOs get no per-user step; only the shared init touches them.
        PersonDaoManager.initDao(context, userid);
        MessageDaoManager.initDao(context, userid);
        EnterDaoManager.initDao(context, userid);
    }
}
