/*
 * Answers notice queries over VerifyInfoTable rows through the session from PersonDaoManager,
 * fetched anew inside each method or runnable rather than held in a field. Lists come back newest
 * first by sendTime. Because queued writes return before they run, a read on the caller's thread
 * right after insert, updeateShow, deleteByType or deleteAll may still see the old rows.
 */
package pro.simba.db.person.rxdao.impl;

import java.util.List;

import pro.simba.db.person.VerifyInfoTableDao;
import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.db.person.rxdao.IVerifyMsgDao;

/**
 * Reads run on the caller's thread; writes are queued on the async session in a transaction, except
 * update and delete.
 */
public class VerifyMsgDaoImpl implements IVerifyMsgDao {

    @Override
    public void insert(final VerifyInfoTable table) {
        // A null table is dropped without an error; insertOrReplace means a msgId already stored
        // is overwritten rather than duplicated.
        if (table != null) {
            PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    PersonDaoManager.getInstance().getSession().getVerifyInfoTableDao().insertOrReplace(table);
                }
            });
        }
    }

    @Override
    public VerifyInfoTable search(String msgId) {
        // A null id never reaches load and gives null, the same answer as an id with no row.
        if (msgId == null) {
            return null;
        }
        return PersonDaoManager.getInstance().getSession().getVerifyInfoTableDao().load(msgId);
    }

    @Override
    public List<VerifyInfoTable> search() {
        return PersonDaoManager.getInstance().getSession().getVerifyInfoTableDao().queryBuilder()
                .orderDesc(VerifyInfoTableDao.Properties.SendTime).list();
    }

    @Override
    public VerifyInfoTable searchLastMsg() {
        // limit(1) on the descending sendTime order keeps only the newest row; an empty table
        // leaves the list empty, and the method returns null.
        List<VerifyInfoTable> list = PersonDaoManager.getInstance().getSession().getVerifyInfoTableDao().queryBuilder()
                .orderDesc(VerifyInfoTableDao.Properties.SendTime).limit(1).list();
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    @Override
    public List<VerifyInfoTable> searchByType(String bizTypeCode) {
        return PersonDaoManager.getInstance().getSession().getVerifyInfoTableDao().queryBuilder()
                .where(VerifyInfoTableDao.Properties.BizTypeCode.eq(bizTypeCode))
                .orderDesc(VerifyInfoTableDao.Properties.SendTime).list();
    }

    /**
     * An id with no row is skipped. Runs on the caller's thread: the verify screen's reload after
     * SysMsgEvent reads the result.
     */
    @Override
    public void update(final String msgId, final int result) {
        PersonDaoManager.getInstance().getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // The load and the update sit inside one synchronous transaction, so the read and
                // the write of result go together.
                VerifyInfoTableDao dao = PersonDaoManager.getInstance().getSession().getVerifyInfoTableDao();
                VerifyInfoTable table = dao.load(msgId);
                if (table != null) {
                    table.setResult(result);
                    dao.update(table);
                }
            }
        });
    }

    @Override
    public void updeateShow(final String bizTypeCode) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                VerifyInfoTableDao dao = PersonDaoManager.getInstance().getSession().getVerifyInfoTableDao();
                // Only unseen rows of the type are loaded: with three rows of that type, two of
                // them unseen, two are set true and written.
                List<VerifyInfoTable> list = dao.queryBuilder()
                        .where(VerifyInfoTableDao.Properties.BizTypeCode.eq(bizTypeCode),
                                VerifyInfoTableDao.Properties.IsShow.eq(false)).list();
                for (VerifyInfoTable table : list) {
                    table.setIsShow(true);
                }
                // updateInTx writes the changed rows in one batch; an empty list writes nothing.
                dao.updateInTx(list);
            }
        });
    }

    /**
     * Runs on the caller's thread: the parsers' duplicate checks delete a row and then look its id
     * up to store the redelivered notice again.
     */
    @Override
    public void delete(final String msgId) {
        PersonDaoManager.getInstance().getSession().getVerifyInfoTableDao().deleteByKey(msgId);
    }

    @Override
    public void deleteByType(final String bizTypeCode) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Deletes by SQL without detaching, so entities of that type already loaded into
                // greenDAO's identity scope are not evicted by this call.
                PersonDaoManager.getInstance().getSession().getVerifyInfoTableDao().queryBuilder()
                        .where(VerifyInfoTableDao.Properties.BizTypeCode.eq(bizTypeCode))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });
    }

    @Override
    public void deleteAll() {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Queued like the other bulk writes; the whole table is emptied only when the
                // worker runs it.
                PersonDaoManager.getInstance().getSession().getVerifyInfoTableDao().deleteAll();
            }
        });
    }
}
