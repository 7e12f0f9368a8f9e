/*
 * Stores and queries EnterUserTable rows through greenDAO. Reads take the DAO from
 * EnterDaoManager's getSession() and return their results at once. Every insert, update and delete
 * is handed to the AsyncSession from startAsyncSession(), so the call returns before the row
 * changes, and a read made right after may still see the old data. Key searches match a substring
 * of RealName, Pinyin, Pinyin2 or Mobile, optionally narrowed to one UserNumber or one EnterId.
 */
package pro.simba.db.enter.dao.impl;

import java.util.List;

import pro.simba.db.enter.EnterUserTableDao;
import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.db.enter.dao.IEnterUserDao;
import pro.simba.db.enter.manager.EnterDaoManager;

public class EnterUserDaoImpl implements IEnterUserDao {

    /**
     * Rows whose key already exists are replaced rather than duplicated, and the whole list is
     * written in one transaction.
     */
    @Override
    public void insertOrReplaceUser(List<EnterUserTable> list) {
        EnterDaoManager.getInstance().startAsyncSession().insertOrReplaceInTx(EnterUserTable.class, list);
    }

    /**
     * Returns every row with that UserNumber across all EnterId values, or an empty list when none
     * match.
     */
    @Override
    public List<EnterUserTable> searchByUserId(long userid) {
        return EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder().where(EnterUserTableDao.Properties.UserNumber.eq(userid)).list();
    }

    /**
     * Both conditions are ANDed. The method returns the first match, or null when there is none;
     * no ordering is set, so with several matches the database decides which comes first.
     */
    @Override
    public EnterUserTable searchByUserIdAndEnterId(long userid, long enterId) {
        List<EnterUserTable> userTables = EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder().where(EnterUserTableDao.Properties.UserNumber.eq(userid), EnterUserTableDao.Properties.EnterId.eq(enterId)).list();
        return userTables != null && userTables.size() > 0 ? userTables.get(0) : null;
    }

    /**
     * The delete runs inside the queued transaction. executeDeleteWithoutDetachingEntities removes
     * the rows in SQL but leaves already loaded entities in the identity scope, so a later load by
     * key may still return a cached copy.
     */
    @Override
    public void deleteOneEnterAllUser(final long enterId) {
        EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder().where(EnterUserTableDao.Properties.EnterId.eq(enterId)).buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        });
    }

    /**
     * Matches the row by primary key, so the entity must already carry its key.
     */
    @Override
    public void update(EnterUserTable user) {
        EnterDaoManager.getInstance().startAsyncSession().update(user);
    }

    /**
     * Uses insertOrReplace, so inserting a user whose key already exists overwrites that row.
     */
    @Override
    public void insert(EnterUserTable user) {
        EnterDaoManager.getInstance().startAsyncSession().insertOrReplace(user);
    }

    /**
     * Removes the rows for this UserNumber under every EnterId. The two-argument overload below
     * limits the delete to one EnterId.
     */
    @Override
    public void deleteOne(final long userid) {
        EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder().where(EnterUserTableDao.Properties.UserNumber.eq(userid)).buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        });

    }

    @Override
    public void deleteOne(final long userid, final long enterid) {
        EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder()
                        .where(EnterUserTableDao.Properties.UserNumber.eq(userid), EnterUserTableDao.Properties.EnterId.eq(enterid))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });

    }

    @Override
    public List<EnterUserTable> searchAll() {
        return EnterDaoManager.getInstance().getSession().getEnterUserTableDao().loadAll();
    }


    /**
     * The four LIKE conditions are ORed. For example, filter "138" returns any row whose Mobile or
     * any name column contains 138. The characters % and _ in filter act as wildcards. Results are
     * sorted by UserNumber.
     */
    @Override
    public List<EnterUserTable> searchUserByKey(String filter) {
        return EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder()
                .whereOr(EnterUserTableDao.Properties.RealName.like("%" + filter + "%"), EnterUserTableDao.Properties.Pinyin.like("%" + filter + "%"),
                        EnterUserTableDao.Properties.Pinyin2.like("%" + filter + "%"), EnterUserTableDao.Properties.Mobile.like("%" + filter + "%"))
                .orderAsc(EnterUserTableDao.Properties.UserNumber).list();
    }

    /**
     * where and whereOr are ANDed, giving UserNumber = userid AND (any of the four LIKE matches),
     * sorted by Pinyin.
     */
    @Override
    public List<EnterUserTable> searchUserByKeyFilteUserid(String key, long userid) {
        return EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder()
                .where(EnterUserTableDao.Properties.UserNumber.eq(userid))
                .whereOr(EnterUserTableDao.Properties.RealName.like("%" + key + "%"), EnterUserTableDao.Properties.Pinyin.like("%" + key + "%"),
                        EnterUserTableDao.Properties.Pinyin2.like("%" + key + "%"), EnterUserTableDao.Properties.Mobile.like("%" + key + "%"))
                .orderAsc(EnterUserTableDao.Properties.Pinyin)
                .list();
    }

    /**
     * Uses the same filter as searchUserByKeyFilteUserid but returns only the first row, or null;
     * no ordering is set.
     */
    @Override
    public EnterUserTable searchUserByKeyAndUserid(String key, long userid) {
        List<EnterUserTable> users = EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder()
                .where(EnterUserTableDao.Properties.UserNumber.eq(userid))
                .whereOr(EnterUserTableDao.Properties.RealName.like("%" + key + "%"), EnterUserTableDao.Properties.Pinyin.like("%" + key + "%"),
                        EnterUserTableDao.Properties.Pinyin2.like("%" + key + "%"), EnterUserTableDao.Properties.Mobile.like("%" + key + "%"))
                .list();
        return users != null && users.size() > 0 ? users.get(0) : null;
    }

    /**
     * Paged read. For example, offset 40 with limit 20 returns the 41st to 60th matches in
     * UserNumber order. greenDAO accepts offset only together with limit.
     */
    @Override
    public List<EnterUserTable> searchUserByKeyAndEnterId(String key, long enterId, int offset, int limit) {
        return EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder()
                .where(EnterUserTableDao.Properties.EnterId.eq(enterId))
                .whereOr(EnterUserTableDao.Properties.RealName.like("%" + key + "%"), EnterUserTableDao.Properties.Pinyin.like("%" + key + "%"),
                        EnterUserTableDao.Properties.Pinyin2.like("%" + key + "%"), EnterUserTableDao.Properties.Mobile.like("%" + key + "%"))
                .offset(offset)
                .limit(limit)
                .orderAsc(EnterUserTableDao.Properties.UserNumber)
                .list();

    }

    /**
     * Uses the same conditions as searchUserByKeyAndEnterId without paging, so it gives the total
     * that method pages through. The long count is narrowed to int.
     */
    @Override
    public int searchUserCountByKeyAndEnterId(String key, long enterId) {
        return (int) EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder()
                .where(EnterUserTableDao.Properties.EnterId.eq(enterId))
                .whereOr(EnterUserTableDao.Properties.RealName.like("%" + key + "%"), EnterUserTableDao.Properties.Pinyin.like("%" + key + "%"),
                        EnterUserTableDao.Properties.Pinyin2.like("%" + key + "%"), EnterUserTableDao.Properties.Mobile.like("%" + key + "%"))
                .count();
    }

    /**
     * Counts in SQL without loading any rows.
     */
    @Override
    public int searchUserCountByEnterId(long enterId) {
        return (int) EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder()
                .where(EnterUserTableDao.Properties.EnterId.eq(enterId))
                .count();
    }

    /**
     * Queues removal of every row in the table, for all EnterId values.
     */
    @Override
    public void delete() {
        EnterDaoManager.getInstance().startAsyncSession().deleteAll(EnterUserTable.class);
    }

    @Override
    public int getUserTotal() {
        return (int) EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder().
                count();
    }

    /**
     * Each condition is an exact equality, not a substring match, so num must equal one of the
     * four phone columns in full.
     */
    @Override
    public List<EnterUserTable> searchByPhoneNum(String num) {
        return EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder().
                whereOr(EnterUserTableDao.Properties.OfficePhome.eq(num),
                        EnterUserTableDao.Properties.OfficePhomeExt.eq(num),
                        EnterUserTableDao.Properties.Mobile.eq(num),
                        EnterUserTableDao.Properties.Fax.eq(num))
                .list();
    }
}
