/*
 * Stores departments with greenDAO, reaching the session through the EnterDaoManager singleton.
 * Most writes go to a fresh async session, which queues them and returns before they run. Queries
 * and some deletes use the shared session synchronously, so a read issued right after a queued
 * write may not see it yet. A department's primary key is its enterprise id and department id
 * joined by an underscore, yet several queries match on the department id or parent id alone.
 * Removing a department also reaches member rows through DeptMemberDaoImpl, either moving them to
 * the parent or deleting the whole subtree.
 */
package pro.simba.db.enter.dao.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.query.QueryBuilder;

import pro.simba.db.enter.DepartmentTableDao;
import pro.simba.db.enter.bean.DepartmentTable;
import pro.simba.db.enter.bean.DeptMemberTable;
import pro.simba.db.enter.dao.IDepartmentDao;
import pro.simba.data.executor.JobExecutor;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.imsdk.rx.RxUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DepartmentDaoImpl implements IDepartmentDao {

    @Override
    public void inserts(List<DepartmentTable> departs) {
        EnterDaoManager.getInstance()
                .startAsyncSession()
                .insertOrReplaceInTx(DepartmentTable.class, departs);
    }

    @Override
    public void insertOrReplaceTx(List<DepartmentTable> departs) {
        // Null or empty lists return early, so no empty transaction is queued.
        if (departs == null || departs.size() == 0) {
            return;
        }
        EnterDaoManager.getInstance()
                .startAsyncSession()
                .insertOrReplaceInTx(DepartmentTable.class, departs);
    }

    @Override
    public void delete() {
        EnterDaoManager.getInstance()
                .startAsyncSession()
                .deleteAll(DepartmentTable.class);
    }

    @Override
    public boolean deleteOneEnter(long enterId) {
        // Queues the delete of every department in the enterprise and returns true at once, before
        // the delete has run, so the result does not say whether any row was removed.
        EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // executeDeleteWithoutDetachingEntities removes the rows in SQL but leaves already
                // loaded entities in greenDAO's identity scope, so a later load by key can still
                // return a cached object.
                EnterDaoManager.getInstance()
                        .getSession()
                        .getDepartmentTableDao()
                        .queryBuilder()
                        .where(DepartmentTableDao.Properties.EnterpriseId.eq(enterId))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        });
        return true;
    }

    @Override
    public void insert(DepartmentTable depart) {
        // Queued insert-or-replace, so a row with the same composite key is overwritten rather
        // than rejected.
        EnterDaoManager
                .getInstance()
                .startAsyncSession()
                .insertOrReplace(depart);
    }

    /**
     * Returns the direct children of parentid in one enterprise in ascending SortNo order;
     * searchDepartmentByParentid runs the same query.
     */
    @Override
    public List<DepartmentTable> searchDepartByParentId(long enterId, String parentid) {
        return EnterDaoManager.getInstance()
                .getSession()
                .getDepartmentTableDao()
                .queryBuilder()
                .where(DepartmentTableDao.Properties.EnterpriseId.eq(enterId),
                        DepartmentTableDao.Properties.ParentId.eq(parentid))
                .orderAsc(DepartmentTableDao.Properties.SortNo)
                .list();
    }

    /**
     * Returns the children of any of the given parents in the enterprise as one list ordered by
     * SortNo, not grouped by parent.
     */
    @Override
    public List<DepartmentTable> searchDepartByParentIds(long enterId, Collection<String> parentIds) {
        return EnterDaoManager.getInstance()
                .getSession()
                .getDepartmentTableDao()
                .queryBuilder()
                .where(DepartmentTableDao.Properties.EnterpriseId.eq(enterId),
                        DepartmentTableDao.Properties.ParentId.in(parentIds))
                .orderAsc(DepartmentTableDao.Properties.SortNo)
                .list();
    }

    /**
     * Filters on ParentId only, so children from every enterprise with that parent id are
     * included; rx() wraps the query so it runs when the Observable is subscribed.
     */
    @Override
    public Observable<List<DepartmentTable>> searchDepartByParentId(String parentid) {
        return EnterDaoManager.getInstance()
                .getSession()
                .getDepartmentTableDao()
                .queryBuilder()
                .where(DepartmentTableDao.Properties.ParentId.eq(parentid))
                .orderAsc(DepartmentTableDao.Properties.SortNo)
                .rx()
                .list();
    }

    /**
     * Matches on DeptId alone. limit(1) keeps unique() from throwing when the same id exists in
     * several enterprises, so it returns whichever row SQLite yields first, or null when none
     * matches.
     */
    @Override
    public DepartmentTable searchDepart(String departid) {
        return EnterDaoManager.getInstance()
                .getSession()
                .getDepartmentTableDao()
                .queryBuilder()
                .where(DepartmentTableDao.Properties.DeptId.eq(departid))
                .limit(1).
                        build().
                        unique();
    }

    /**
     * Loads by primary key; for example, enterId 42 and departId "d7" give "42_d7". It returns
     * null when no row has that key.
     */
    @Override
    public DepartmentTable searchDepart(String departId, long enterId) {
        return EnterDaoManager.getInstance()
                .getSession()
                .getDepartmentTableDao()
                .load(enterId + "_" + departId);
    }

    @Override
    public void update(final DepartmentTable depart) {
        // Queues a plain update in a transaction on the async session; greenDAO updates by primary
        // key, so the entity's key must already be set.
        EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                EnterDaoManager.getInstance()
                        .getSession()
                        .getDepartmentTableDao()
                        .update(depart);
            }
        });
    }

    /**
     * Type 1 removes only this department and moves its sub-departments and members up to its
     * parent. Type 2 removes it together with all descendants and their member rows. Any other
     * type does nothing after the lookup. Both subscriber actions are empty, so the outcome is not
     * passed back to the caller.
     */
    @Override
    public Observable<Void> deleteOneDepart(final String depid, final int type) {
        RxUtils.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Looks the department up by DeptId alone; its parent id is read before the row is
                // deleted because the later steps need it.
                DepartmentTable bean = searchDepart(depid);
                String parent = bean.getParentId();
                DeptMemberDaoImpl deptMemberDao = new DeptMemberDaoImpl();
                if (type == 1) {
                    EnterDaoManager
                            .getInstance()
                            .getSession()
                            .getDepartmentTableDao()
                            .queryBuilder()
                            .where(DepartmentTableDao.Properties.DeptId.eq(depid))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                    // Sub-departments are found by a ParentId that still names the deleted
                    // department. For example, with A as parent of B and B as parent of C and D,
                    // removing B gives C and D the parent A.
                    List<DepartmentTable> list_sub = EnterDaoManager
                            .getInstance()
                            .getSession()
                            .getDepartmentTableDao()
                            .queryBuilder()
                            .where(DepartmentTableDao.Properties.ParentId.eq(depid))
                            .build()
                            .list();
                    // Null children are skipped. The list is written back through
                    // insertOrReplaceTx, which queues it on the async session, so the new parents
                    // may land after this callable returns.
                    List<DepartmentTable> departmentTables = new ArrayList<>();
                    for (DepartmentTable child : list_sub) {
                        if (child != null) {
                            child.setParentId(parent);
                            departmentTables.add(child);
                        }
                    }
                    insertOrReplaceTx(departmentTables);

                    // Member rows are read using the enterprise of the removed department.
                    List<DeptMemberTable> list_subrela = deptMemberDao.searchDeptMembersByDepartId(bean.getEnterpriseId(), depid);

                    // Move the members of the removed department to its parent
                    for (DeptMemberTable member : list_subrela) {
                        member.setDeptId(parent);
                        // Passes depid, the id before the change, as the second argument, because
                        // the row's own DeptId now holds the parent.
                        deptMemberDao.updateDeptMember(member, depid);
                    }
                } else if (type == 2) {
                    // The same DeptMemberDaoImpl instance is shared by every recursive call of the
                    // subtree removal.
                    deleteOneDepartAll(bean.getEnterpriseId(), depid, deptMemberDao);
                }
                return null;
            }
        })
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
        return null;
    }


    /**
     * Removes a subtree depth-first: first the department row, then its member rows, then each
     * child department by the same steps. It runs synchronously on the shared session and assumes
     * parent links form a tree; a cycle would recurse until the stack overflows.
     */
    public void deleteOneDepartAll(long enterId, String depid, DeptMemberDaoImpl deptMemberDao) {
        EnterDaoManager
                .getInstance()
                .getSession()
                .getDepartmentTableDao()
                .queryBuilder()
                .where(DepartmentTableDao.Properties.DeptId.eq(depid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        // Member rows are read with the enterprise id passed down from the top call, and each one
        // triggers deleteOneDepart for its own department id.
        List<DeptMemberTable> list_rlbean = deptMemberDao.searchDeptMembersByDepartId(enterId, depid);
        List<Long> list_userid = new ArrayList<>();
        for (DeptMemberTable bean : list_rlbean) {
            deptMemberDao.deleteOneDepart(enterId, bean.getDeptId());
            list_userid.add(Long.valueOf(bean.getUserNumber()));
        }
        // Children are found by ParentId alone after this department's row is gone; their ParentId
        // still names it, so the query still finds them.
        List<DepartmentTable> list_depbean = EnterDaoManager
                .getInstance()
                .getSession()
                .getDepartmentTableDao()
                .queryBuilder()
                .where(DepartmentTableDao.Properties.ParentId.eq(depid))
                .list();
        for (DepartmentTable bean : list_depbean) {
            deleteOneDepartAll(enterId, bean.getDeptId(), deptMemberDao);
        }
    }

    /**
     * Deletes, synchronously on the shared session, every row with this DeptId in any enterprise;
     * deleteEnterDepart removes a single enterprise's row by key instead.
     */
    @Override
    public void deleteOne(String departid) {
        EnterDaoManager
                .getInstance()
                .getSession()
                .getDepartmentTableDao()
                .queryBuilder()
                .where(DepartmentTableDao.Properties.DeptId.eq(departid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }


    @Override
    public List<DepartmentTable> searchByKey(String key) {
        // A negative offset and limit leave SQLite's result unbounded and unskipped, so this
        // returns every match.
        return searchByKey(key, -1, -1);
    }

    @Override
    public List<DepartmentTable> searchByKey(String key, int limit) {
        // Returns the first limit matches; for example, searchByKey("hr", 20) returns at most 20
        // rows.
        return searchByKey(key, -1, limit);
    }

    @Override
    public List<DepartmentTable> searchByKey(String key, int offset, int limit) {
        // The key is wrapped in % on both sides, so it matches anywhere in DeptName, Pinyin or
        // Pinyin2; a % or _ inside the key acts as a wildcard, and SQLite's LIKE ignores ASCII
        // case. No ordering is set, so pages follow SQLite's row order.
        return EnterDaoManager.getInstance()
                .getSession()
                .getDepartmentTableDao()
                .queryBuilder()
                .whereOr(
                        DepartmentTableDao.Properties.DeptName.like("%" + key + "%"),
                        DepartmentTableDao.Properties.Pinyin.like("%" + key + "%"),
                        DepartmentTableDao.Properties.Pinyin2.like("%" + key + "%")
                )
                .offset(offset)
                .limit(limit)
                .list();
    }

    @Override
    public int searchCountByKey(String key) {
        // Uses the same filter as searchByKey without paging, and narrows the long count to int.
        return (int) EnterDaoManager.getInstance()
                .getSession()
                .getDepartmentTableDao()
                .queryBuilder()
                .whereOr(
                        DepartmentTableDao.Properties.DeptName.like("%" + key + "%"),
                        DepartmentTableDao.Properties.Pinyin.like("%" + key + "%"),
                        DepartmentTableDao.Properties.Pinyin2.like("%" + key + "%")
                )
                .count();
    }

    @Override
    public List<DepartmentTable> searchDepartmentByParentid(long enterid, String departid) {
        return EnterDaoManager.getInstance().getSession().
                getDepartmentTableDao().
                queryBuilder()
                .where(DepartmentTableDao.Properties.EnterpriseId.eq(enterid),
                        DepartmentTableDao.Properties.ParentId.eq(departid))
                .orderAsc(DepartmentTableDao.Properties.SortNo)
                .list();
    }

    @Override
    public void deleteEnterDepart(final long enterid, final String departid) {
        // Queues removal of the single row keyed enterid + "_" + departid, leaving departments
        // with the same id in other enterprises in place.
        EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                EnterDaoManager.getInstance().getSession().getDepartmentTableDao().deleteByKey(enterid + "_" + departid);
            }
        });
    }

    @Override
    public int searchDptCountByEnterIdAndParentId(long enterId, String parentId) {
        QueryBuilder<DepartmentTable> queryBuilder = EnterDaoManager.getInstance()
                .getSession()
                .getDepartmentTableDao()
                .queryBuilder();

        // Counts the direct children of parentId in the enterprise, narrowed from long to int.
        return (int) queryBuilder.where(DepartmentTableDao.Properties.EnterpriseId.eq(enterId),
                DepartmentTableDao.Properties.ParentId.eq(parentId))
                .count();
    }

    @Override
    public int searchDptCountByEnterId(long enterId) {
        QueryBuilder<DepartmentTable> queryBuilder = EnterDaoManager.getInstance()
                .getSession()
                .getDepartmentTableDao()
                .queryBuilder();

        // Counts every department row of the enterprise.
        return (int) queryBuilder.where(DepartmentTableDao.Properties.EnterpriseId.eq(enterId))
                .count();
    }

}
