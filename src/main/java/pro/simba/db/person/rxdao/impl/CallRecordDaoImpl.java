/*
 * Serves call records from the session that PersonDaoManager hands out, looked up again on every
 * call, with one method for each access style: an Observable read, a direct insert and a queued
 * delete.
 */
package pro.simba.db.person.rxdao.impl;

import java.util.List;

import pro.simba.db.person.CallRecordTableDao;
import pro.simba.db.person.bean.CallRecordTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.db.person.rxdao.ICallRecordDao;

import rx.Observable;

public class CallRecordDaoImpl implements ICallRecordDao {

    /**
     * The query runs when the Observable is subscribed.
     */
    @Override
    public Observable<List<CallRecordTable>> searchAll() {
        return PersonDaoManager.getInstance().getSession().getCallRecordTableDao().queryBuilder()
                .orderDesc(CallRecordTableDao.Properties.CallTime).rx().list();
    }

    /**
     * Written at once rather than queued, so the id is set when this returns.
     */
    @Override
    public void insert(CallRecordTable table) {
        PersonDaoManager.getInstance().getSession().getCallRecordTableDao().insert(table);
    }

    @Override
    public void deleteById(final long id) {
        // Queued on an async session, so this returns before the row is gone; the session is
        // fetched inside run on the worker, and an id with no row deletes nothing.
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                PersonDaoManager.getInstance().getSession().getCallRecordTableDao().deleteByKey(id);
            }
        });
    }
}
