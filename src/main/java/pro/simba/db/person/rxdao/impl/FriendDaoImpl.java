/*
 * Stores friend rows keyed by user id through FriendTableDao, taken from the PersonDaoManager
 * session. Inserts and deletes are queued with runInTx on a new async session and complete after
 * the call returns. load, loadAll, searchByMobile and searchAllCount query synchronously instead,
 * so they may not yet reflect a write that was just requested.
 */
package pro.simba.db.person.rxdao.impl;

import java.util.List;

import pro.simba.db.person.FriendTableDao;
import pro.simba.db.person.bean.FriendTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.db.person.rxdao.IFriendDao;

/**
 * @Description：个人通讯录
 * @ClassName：FriendDaoImpl
 * @PackageName：pro.simba.db.person.rxdao.impl
 */
public class FriendDaoImpl implements IFriendDao{
    /**
     * A null friend is ignored; an existing row with the same key is replaced.
     */
    @Override
    public void insert(final FriendTable friendTable) {
        if (friendTable != null) {
            PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    PersonDaoManager.getInstance().getSession().getFriendTableDao().insertOrReplace(friendTable);
                }
            });
        }
    }

    /**
     * The list is written in one insertOrReplaceInTx call inside the queued transaction.
     */
    @Override
    public void inserts(final List<FriendTable> list) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                PersonDaoManager.getInstance().getSession().getFriendTableDao().insertOrReplaceInTx(list);
            }
        });
    }

    /**
     * Empties the whole table, exactly as deleteAll does.
     */
    @Override
    public void delete() {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                PersonDaoManager.getInstance().getSession().getFriendTableDao().deleteAll();
            }
        });
    }

    /**
     * Removes at most one row, since the user id is the key.
     */
    @Override
    public void delete(final long userId) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                PersonDaoManager.getInstance().getSession().getFriendTableDao().deleteByKey(userId);
            }
        });
    }

    @Override
    public FriendTable load(long userId) {
        return PersonDaoManager.getInstance().getSession().getFriendTableDao().load(userId);
    }

    @Override
    public List<FriendTable> loadAll() {
        return PersonDaoManager.getInstance().getSession().getFriendTableDao().loadAll();
    }

    @Override
    public void deleteAll() {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                PersonDaoManager.getInstance().getSession().getFriendTableDao().deleteAll();
            }
        });
    }

    /**
     * Returns the first row whose Mobile equals phoneNum, using limit(1); null when nothing
     * matches.
     */
    @Override
    public FriendTable searchByMobile(String phoneNum) {
        List<FriendTable> list = PersonDaoManager.getInstance().getSession()
                .getFriendTableDao().queryBuilder().where(FriendTableDao.Properties.Mobile.eq(phoneNum)).limit(1).list();
        if(list!=null&&list.size()>0){
            return list.get(0);
        }
        return null;
    }

    /**
     * Uses a SQL count query rather than loading the rows.
     */
    @Override
    public long searchAllCount() {
        return PersonDaoManager.getInstance().getSession().getFriendTableDao().queryBuilder()
                .buildCount().count();
    }
}
