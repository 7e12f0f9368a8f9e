package pro.simba.db.common.dao;

import java.util.List;

import pro.simba.db.common.bean.AccountTable;

import rx.Observable;

/**
 * Accounts saved on this device, keyed by user name.
 */
public interface IAccountDao {

    /**
     * Emits the account with this user name, or null when none is saved.
     */
    Observable<AccountTable> searchByUserName(String userName);

    /**
     * Emits every saved account, the latest login first.
     */
    Observable<List> search();

    long searchAllCount();

    AccountTable searchByLastLoginTime();

    void insert(AccountTable account);

    void deleteByAccountTable(AccountTable account);
}
