/*
 * Stores and reads department-member rows for each enterprise through the greenDAO
 * DeptMemberTableDao that the EnterDaoManager session hands out. Writes take one of three routes:
 * a transaction queued on an async session, a greenDAO Rx observable run on the JobExecutor
 * scheduler, or, in deleteByEnterId only, a transaction run at once on the caller's thread. Reads
 * run at once on the caller's thread and filter on enterprise id, department id and user number in
 * different combinations. Queued writes return before they run, so a read made straight after one
 * can still see the old rows.
 */
package pro.simba.db.enter.dao.impl;

import java.util.Collection;
import java.util.List;

import pro.simba.db.enter.DeptMemberTableDao;
import pro.simba.db.enter.bean.DeptMemberTable;
import pro.simba.db.enter.dao.IDeptMemberDao;
import pro.simba.data.executor.JobExecutor;
import pro.simba.db.enter.manager.EnterDaoManager;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 部门人员
 */
public class DeptMemberDaoImpl implements IDeptMemberDao {


    @Override
    public void insert(final DeptMemberTable table) {
        // The work is queued, so this returns before the row is written; insertOrReplace
        // overwrites any stored row with the same key rather than failing on it.
        EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                EnterDaoManager.getInstance().getSession().getDeptMemberTableDao().insertOrReplaceInTx(table);
            }
        });
    }

    @Override
    public void delete() {
        DeptMemberTableDao deptMemberDao = EnterDaoManager.getInstance().getSession().getDeptMemberTableDao();
        // The Rx delete only starts when subscribed; both the work and the callbacks run on
        // JobExecutor threads, and both callbacks are empty, so the caller learns of neither
        // success nor error.
        deptMemberDao.rx().deleteAll()
                .subscribeOn(Schedulers.from(JobExecutor.getInstance()))
                .observeOn(Schedulers.from(JobExecutor.getInstance()))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    @Override
    public void inserts(final List<DeptMemberTable> list) {
        EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // One transaction for the whole list; rows whose key already exists are replaced,
                // and the operation is queued, so it completes later.
                EnterDaoManager.getInstance().getSession().getDeptMemberTableDao().insertOrReplaceInTx(list);
            }
        });
    }

    @Override
    public void deleteOneEnterRealtion(final long enterId) {
        EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                DeptMemberTableDao deptMemberDao = EnterDaoManager.getInstance().getSession().getDeptMemberTableDao();
                // A single SQL DELETE removes every row of the enterprise; entities the session
                // has already cached are not detached, so a later load by key can still hand them
                // back.
                deptMemberDao.queryBuilder()
                        .where(DeptMemberTableDao.Properties.EnterId.eq(enterId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        });

    }

    @Override
    public void deleteByKey(String key) {
        // Works like delete(): nothing happens until subscribe, and the result and any error both
        // go to empty actions.
        EnterDaoManager.getInstance().getSession().getDeptMemberTableDao()
                .rx().deleteByKey(key)
                .subscribeOn(Schedulers.from(JobExecutor.getInstance()))
                .observeOn(Schedulers.from(JobExecutor.getInstance()))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }



    /**
     * 查同一部门下的同事
     *
     * @param enterid
     * @param departid
     * @return
     */
    @Override
    public List<DeptMemberTable> searchDeptMembersByDepartId(long enterid, String departid) {
        DeptMemberTableDao deptMemberDao = EnterDaoManager.getInstance().getSession().getDeptMemberTableDao();
        // Both conditions in where are ANDed, so only rows of this department inside this
        // enterprise are returned, in no set order.
        return deptMemberDao.queryBuilder()
                .where(DeptMemberTableDao.Properties.EnterId.eq(enterid), DeptMemberTableDao.Properties.DeptId.eq(departid))
                .build()
                .list();
    }

    /**
     * 查找多个部门下的成员
     * @param enterid
     * @param deptIds
     * @return
     */
    @Override
    public List<DeptMemberTable> searchDeptMembersByDepartIds(long enterid, Collection<String> deptIds) {
        DeptMemberTableDao deptMemberDao = EnterDaoManager.getInstance().getSession().getDeptMemberTableDao();
        // The IN condition matches any department id in the collection; for enterprise 7 and ids
        // {"A","B"} it returns the rows of both departments of enterprise 7.
        return deptMemberDao.queryBuilder()
                .where(DeptMemberTableDao.Properties.EnterId.eq(enterid), DeptMemberTableDao.Properties.DeptId.in(deptIds))
                .build()
                .list();
    }

    /**
     * 根据企业id查部门/或员工 所有的部门/员工
     *
     * @param enterid
     * @return
     */
    @Override
    public List<DeptMemberTable> searchDeptMembersByEnterId(long enterid) {
        DeptMemberTableDao deptMemberDao = EnterDaoManager.getInstance().getSession().getDeptMemberTableDao();
        return deptMemberDao.queryBuilder()
                .where(DeptMemberTableDao.Properties.EnterId.eq(enterid))
                .build()
                .list();
    }

    /**
     * 查某人依附的所好部门/机构
     *
     * @param userId
     * @return
     */
    @Override
    public List<DeptMemberTable> searchDeptMembersByUserId(long userId) {
        DeptMemberTableDao deptMemberDao = EnterDaoManager.getInstance().getSession().getDeptMemberTableDao();
        // Sorted by enterprise id from highest to lowest, so rows of the same enterprise come out
        // next to each other.
        return deptMemberDao.queryBuilder()
                .where(DeptMemberTableDao.Properties.UserNumber.eq(userId))
                .orderDesc(DeptMemberTableDao.Properties.EnterId)
                .build()
                .list();
    }

    @Override
    public List<DeptMemberTable> searchDeptMembersByUserId(long entid,long userId) {
        DeptMemberTableDao deptMemberDao = EnterDaoManager.getInstance().getSession().getDeptMemberTableDao();
        // Both conditions are ANDed: the user's rows within one enterprise only, across all its
        // departments.
        return deptMemberDao.queryBuilder()
                .where(DeptMemberTableDao.Properties.UserNumber.eq(userId), DeptMemberTableDao.Properties.EnterId.eq(entid))
                .build()
                .list();
    }

    /**
     * 查同一部门下指定用户的关系，按排序号升序
     *
     * @param enterid
     * @param departid
     * @param userid
     * @return
     */
    @Override
    public List<DeptMemberTable> filterSearchDeptMembersByDepartId(long enterid, String departid, long userid) {
        DeptMemberTableDao deptMemberDao = EnterDaoManager.getInstance().getSession().getDeptMemberTableDao();
        // All three keys must match; a user normally has one row per department, and the ascending
        // sort by SortNo fixes the order when there are more.
        return deptMemberDao.queryBuilder()
                .where(DeptMemberTableDao.Properties.EnterId.eq(enterid),
                        DeptMemberTableDao.Properties.DeptId.eq(departid),
                        DeptMemberTableDao.Properties.UserNumber.eq(userid))
                .orderAsc(DeptMemberTableDao.Properties.SortNo)
                .build()
                .list();
    }

    /**
     * 统计一个用户的部门关系数量
     *
     * @param userid
     * @return
     */
    @Override
    public int searchDeptMemberCount(long userid) {
        DeptMemberTableDao deptMemberDao = EnterDaoManager.getInstance().getSession().getDeptMemberTableDao();
        // Counts by loading every matching row and taking the list size, across all enterprises,
        // unlike searchMemberCountByDepartId, which asks the database for a count.
        return deptMemberDao.queryBuilder()
                .where(DeptMemberTableDao.Properties.UserNumber.eq(userid))
                .build()
                .list()
                .size();
    }

    /**
     * 得到一条DeptMemberTable的关系
     *
     * @param enterid
     * @param departid
     * @param currentUserId
     * @return
     */
    @Override
    public DeptMemberTable searchDeptMember(long enterid, String departid, long currentUserId) {
        DeptMemberTableDao deptMemberDao = EnterDaoManager.getInstance().getSession().getDeptMemberTableDao();
        // limit(1) stops the query at the first match, since only one row is returned.
        List<DeptMemberTable> list = deptMemberDao.queryBuilder()
                .where(DeptMemberTableDao.Properties.EnterId.eq(enterid),
                        DeptMemberTableDao.Properties.DeptId.eq(departid),
                        DeptMemberTableDao.Properties.UserNumber.eq(currentUserId))
                .limit(1)
                .list();
        // Yields null when the user has no row in that department.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    @Override
    public void updateDeptMember(DeptMemberTable bean) {
        // An Rx update of the row by its key, started by the subscription on the JobExecutor
        // scheduler; the result and any error are both passed to empty actions.
        EnterDaoManager.getInstance().getSession().getDeptMemberTableDao()
                .rx().update(bean)
                .subscribeOn(Schedulers.from(JobExecutor.getInstance()))
                .observeOn(Schedulers.from(JobExecutor.getInstance()))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * 查出旧部门下的关系，改成新的部门等信息后更新
     *
     * @param bean
     * @param oldid
     */
    @Override
    public void updateDeptMember(final DeptMemberTable bean, final String oldid) {
        EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                DeptMemberTableDao deptMemberDao = EnterDaoManager.getInstance().getSession().getDeptMemberTableDao();
                // Finds the user's rows still under the old department in the bean's enterprise;
                // the bean itself is not written, only these loaded rows.
                List<DeptMemberTable> tables = deptMemberDao.queryBuilder()
                        .where(
                                DeptMemberTableDao.Properties.DeptId.eq(oldid),
                                DeptMemberTableDao.Properties.UserNumber.eq(bean.getUserNumber()),
                                DeptMemberTableDao.Properties.EnterId.eq(bean.getEnterId()))
                        .build()
                        .list();
                // EnterId and UserNumber already match the query, so only DeptId and SortNo change
                // in effect; with oldid "A" and a bean in department "B" with sort 3, each row
                // moves from "A" to "B" with SortNo 3.
                for (DeptMemberTable table : tables) {
                    table.setEnterId(bean.getEnterId());
                    table.setDeptId(bean.getDeptId());
                    table.setUserNumber(bean.getUserNumber());
                    table.setSortNo(bean.getSortNo());
                }
                // All changed rows are written in one transaction; an empty result makes this
                // write nothing.
                deptMemberDao.updateInTx(tables);
            }
        });
    }

    // 删除一个部门下的所有DeptMemberTable关系
    @Override
    public boolean deleteOneDepart(final long enterid, final String departid) {
        EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                DeptMemberTableDao deptMemberDao = EnterDaoManager.getInstance().getSession().getDeptMemberTableDao();
                // One SQL DELETE for the enterprise and department pair, leaving cached entities
                // attached to the session.
                deptMemberDao.queryBuilder()
                        .where(DeptMemberTableDao.Properties.EnterId.eq(enterid),
                                DeptMemberTableDao.Properties.DeptId.eq(departid))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        });

        // true is returned once the delete is queued, not after it has run.
        return true;
    }

    // 删除某用户在某部门下的DeptMemberTable关系
    @Override
    public boolean deleteOneDepartUser(final String departid, final long userid) {
        EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                DeptMemberTableDao deptMemberDao = EnterDaoManager.getInstance().getSession().getDeptMemberTableDao();
                // This query does not filter on enterprise, so the user's rows for this department
                // id in every enterprise are deleted.
                List<DeptMemberTable> list = deptMemberDao.queryBuilder()
                        .where(DeptMemberTableDao.Properties.DeptId.eq(departid),
                                DeptMemberTableDao.Properties.UserNumber.eq(userid))
                        .build()
                        .list();
                // Deleting each loaded entity also drops it from the session cache, unlike the
                // bulk SQL deletes used elsewhere in this class.
                for (DeptMemberTable deptMemberTable : list) {
                    deptMemberDao.delete(deptMemberTable);
                }
            }
        });
        return true;
    }

    @Override
    public boolean deleteOneUser(final long userid) {
        EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                DeptMemberTableDao deptMemberDao = EnterDaoManager.getInstance().getSession().getDeptMemberTableDao();
                // Removes the user from every department of every enterprise in one SQL DELETE;
                // true is returned before the queued work runs.
                deptMemberDao.queryBuilder()
                        .where(DeptMemberTableDao.Properties.UserNumber.eq(userid))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        });

        return true;
    }

    @Override
    public boolean deleteOneUserOneEnter(final long userid, final long enterid) {
        EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                DeptMemberTableDao deptMemberDao = EnterDaoManager.getInstance().getSession().getDeptMemberTableDao();
                // Only the user's rows in this one enterprise go; rows in other enterprises stay.
                deptMemberDao.queryBuilder()
                        .where(DeptMemberTableDao.Properties.UserNumber.eq(userid), DeptMemberTableDao.Properties.EnterId.eq(enterid))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        });
        return true;
    }

    @Override
    public int searchMemberCountByDepartId(long enterId, String deptId) {
        // The database counts the rows; the long result is cast to int.
        return (int) EnterDaoManager.getInstance().getSession().getDeptMemberTableDao()
                .queryBuilder()
                .where(DeptMemberTableDao.Properties.EnterId.eq(enterId), DeptMemberTableDao.Properties.DeptId.eq(deptId))
                .count();
    }

    @Override
    public void deleteByEnterId(final long enterId) {
        // Runs on the caller's thread: the organisation download writes the new tree right after.
        EnterDaoManager.getInstance().getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Same delete as deleteOneEnterRealtion, without detaching cached entities.
                EnterDaoManager.getInstance().getSession().getDeptMemberTableDao()
                        .queryBuilder()
                        .where(DeptMemberTableDao.Properties.EnterId.eq(enterId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        });
    }
}
