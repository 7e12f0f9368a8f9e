package pro.simba.db.enter.dao.impl;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import pro.simba.db.enter.EnterTableDao;
import pro.simba.db.enter.bean.EnterTable;
import pro.simba.db.enter.dao.IEnterDao;
import pro.simba.db.enter.manager.EnterDaoManager;

/**
 * Keeps the rows of the enterprises the user belongs to, with searches by id, by creator and by a
 * text key over name and pinyin columns. Writes are queued on a greenDAO async session and return
 * before they run; reads run synchronously on the caller's thread. The three text searches share
 * one LIKE filter, and searchByKey without a limit passes -1 so the limit step is skipped.
 */
public class EnterDaoImpl implements IEnterDao {




    @Override
    public boolean delete() {
        // Queues removal of every enterprise row; true is returned right away, before the rows are
        // gone.
        EnterDaoManager.getInstance().startAsyncSession().deleteAll(EnterTable.class);
        return true;

    }

    @Override
    public boolean delete(final long enterId) {
        EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // One SQL DELETE on the EnterId column; cached entities stay attached to the
                // session.
                EnterDaoManager.getInstance().getSession().getEnterTableDao()
                        .queryBuilder()
                        .where(EnterTableDao.Properties.EnterId.eq(enterId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        });
        return true;
    }

    @Override
    public void insert(EnterTable company) {
        EnterDaoManager.getInstance().startAsyncSession().insertOrReplace(company);
    }


    @Override
    public void inserts(final List<EnterTable> enterTableList) {
        EnterDaoManager.getInstance().startAsyncSession().insertOrReplaceInTx(EnterTable.class, enterTableList);
    }


    @Override
    public EnterTable searchByEnterid(long enterid) {
        // unique() gives null when no row matches and throws when more than one does.
        return EnterDaoManager.getInstance().getSession()
                .getEnterTableDao()
                .queryBuilder()
                .where(EnterTableDao.Properties.EnterId.eq(enterid))
                .unique();
    }

    @Override
    public EnterTable search(long enterid) {
        // Loads by primary key, which can come from the session cache, while searchByEnterid
        // queries the EnterId column.
        return EnterDaoManager.getInstance().getSession().getEnterTableDao().load(enterid);
    }

    @Override
    public void update(EnterTable company) {
        EnterDaoManager.getInstance().startAsyncSession().update(company);
    }

    @Override
    public List<EnterTable> searchAll() {
        // Ordered by JoinTime ascending, so the earliest joined enterprise comes first.
        return EnterDaoManager.getInstance().getSession()
                .getEnterTableDao()
                .queryBuilder()
                .orderAsc(EnterTableDao.Properties.JoinTime)
                .build()
                .list();
    }

    @Override
    public List<EnterTable> searchByKey(String filter) {
        return searchByKey(filter, -1);
    }

    @Override
    public List<EnterTable> searchByKey(String key, int limit) {
        // The key is wrapped in % and matched against three columns ORed together; key "ab"
        // matches any name or pinyin containing "ab", and a % or _ inside the key acts as a
        // wildcard too.
        QueryBuilder<EnterTable> queryBuilder = EnterDaoManager.getInstance().getSession()
                .getEnterTableDao()
                .queryBuilder()
                .whereOr(EnterTableDao.Properties.EnterName.like("%" + key + "%"),
                        EnterTableDao.Properties.Pinyin.like("%" + key + "%"),
                        EnterTableDao.Properties.Pinyin2.like("%" + key + "%")
                ).orderDesc(EnterTableDao.Properties.EnterId);
        // A limit of zero or below, such as the -1 passed by searchByKey(filter), leaves the
        // result unbounded.
        if (limit > 0) {
            queryBuilder.limit(limit);
        }
        return queryBuilder.build().list();
    }

    @Override
    public List<EnterTable> searchByKey(String key, int offset, int limit) {
        QueryBuilder<EnterTable> queryBuilder = EnterDaoManager.getInstance().getSession()
                .getEnterTableDao()
                .queryBuilder()
                .whereOr(EnterTableDao.Properties.EnterName.like("%" + key + "%"),
                        EnterTableDao.Properties.Pinyin.like("%" + key + "%"),
                        EnterTableDao.Properties.Pinyin2.like("%" + key + "%")
                ).orderDesc(EnterTableDao.Properties.EnterId);
        // offset counts skipped rows after the descending sort; offset 20 with limit 10 returns
        // the 21st to 30th matches.
        queryBuilder.offset(offset).limit(limit);
        return queryBuilder.build().list();
    }

    @Override
    public int searchCountByKey(String key) {
        QueryBuilder<EnterTable> queryBuilder = EnterDaoManager.getInstance().getSession()
                .getEnterTableDao()
                .queryBuilder()
                .whereOr(EnterTableDao.Properties.EnterName.like("%" + key + "%"),
                        EnterTableDao.Properties.Pinyin.like("%" + key + "%"),
                        EnterTableDao.Properties.Pinyin2.like("%" + key + "%")
                ).orderDesc(EnterTableDao.Properties.EnterId);
        // Uses the same filter as the searches, so it counts what an unlimited searchByKey would
        // return; the ordering has no effect on the count.
        return (int) queryBuilder.count();
    }

    @Override
    public int searchCreateOrgCount(long userNumber) {
        // Counts enterprises whose UserNumber column equals the given number, cast from long to
        // int.
        return (int) EnterDaoManager.getInstance().getSession()
                .getEnterTableDao()
                .queryBuilder()
                .where(EnterTableDao.Properties.UserNumber.eq(userNumber))
                .count();
    }
}
