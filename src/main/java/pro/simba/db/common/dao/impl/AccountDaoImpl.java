/*
 * Every method reaches the database through AccountDaoManager.getInstance(), so
 * AccountDaoManager.init must run first or each call throws.
 */
package pro.simba.db.common.dao.impl;

import java.util.List;
import java.util.concurrent.Callable;

import pro.simba.db.common.AccountTableDao;
import pro.simba.db.common.bean.AccountTable;
import pro.simba.db.common.dao.IAccountDao;
import pro.simba.db.common.manager.AccountDaoManager;

import rx.Observable;

/**
 * Reads run when the returned Observable is subscribed, or at once for the plain ones; writes are
 * queued on the async session.
 */
public class AccountDaoImpl implements IAccountDao {

    @Override
    public Observable<AccountTable> searchByUserName(final String userName) {
        return Observable.fromCallable(new Callable<AccountTable>() {
            @Override
            public AccountTable call() throws Exception {
                // A null name emits null without any query. load goes through the session's
                // identity scope, so repeated loads can return the same object.
                return userName == null ? null
                        : AccountDaoManager.getInstance().getSession().getAccountTableDao().load(userName);
            }
        });
    }

    @Override
    public Observable<List> search() {
        return Observable.fromCallable(new Callable<List>() {
            @Override
            public List call() throws Exception {
                // Orders by loginTime descending, newest first, and loads every row into the list.
                return AccountDaoManager.getInstance().getSession().getAccountTableDao().queryBuilder()
                        .orderDesc(AccountTableDao.Properties.LoginTime).list();
            }
        });
    }

    @Override
    public long searchAllCount() {
        return AccountDaoManager.getInstance().getSession().getAccountTableDao().count();
    }

    /**
     * The account that logged in last, or null when none is saved.
     */
    @Override
    public AccountTable searchByLastLoginTime() {
        // Uses the same order as search but limits the query to one row, so only the newest login
        // is read.
        List<AccountTable> list = AccountDaoManager.getInstance().getSession().getAccountTableDao().queryBuilder()
                .orderDesc(AccountTableDao.Properties.LoginTime).limit(1).list();
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    @Override
    public void insert(AccountTable account) {
        // insertOrReplace overwrites an account with the same user name. The write is only queued,
        // so a read made right after may not see it yet.
        AccountDaoManager.getInstance().startAsyncSession().insertOrReplace(account);
    }

    @Override
    public void deleteByAccountTable(AccountTable account) {
        AccountDaoManager.getInstance().startAsyncSession().delete(account);
    }
}
