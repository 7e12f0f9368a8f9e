package pro.simba.db.enter.dao.impl;

import java.util.List;

import pro.simba.db.enter.EnterConfigTableDao;
import pro.simba.db.enter.bean.EnterConfigTable;
import pro.simba.db.enter.dao.IEnterConfigDao;
import pro.simba.db.enter.manager.EnterDaoManager;

/**
 * Keeps per-enterprise config rows whose key is built as enterId + "_" + urlType, so enterprise 12
 * with type "x" uses key "12_x". Writes are queued on an async session and return at once, while
 * search and searchAll read synchronously; insert and inserts replace any row with the same key.
 */
public class EnterConfigDaoImpl implements IEnterConfigDao {

    @Override
    public void insert(EnterConfigTable table) {
        EnterDaoManager.getInstance().startAsyncSession().insertOrReplace(table);
    }

    @Override
    public void delete(final long enterId, final String urlType) {
        EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Builds the same key as search, so a row can only be deleted by the exact enterId
                // and urlType pair it was stored under.
                EnterDaoManager.getInstance().getSession().getEnterConfigTableDao().deleteByKey(enterId + "_" + urlType);
            }
        });
    }

    @Override
    public void update(EnterConfigTable table) {
        EnterDaoManager.getInstance().startAsyncSession().update(table);
    }

    @Override
    public EnterConfigTable search(long enterId, String urlType) {
        return EnterDaoManager.getInstance().getSession().getEnterConfigTableDao().load(enterId + "_" + urlType);
    }

    @Override
    public List<EnterConfigTable> searchAll(long enterId) {
        // Filters on the EnterId column, not on the key, so every urlType of the enterprise is
        // returned.
        return EnterDaoManager.getInstance().getSession().getEnterConfigTableDao().queryBuilder()
                .where(EnterConfigTableDao.Properties.EnterId.eq(enterId))
                .list();
    }

    @Override
    public void inserts(final List<EnterConfigTable> configInfos) {
        EnterDaoManager.getInstance().startAsyncSession().insertOrReplaceInTx(EnterConfigTable.class, configInfos);
    }
}
