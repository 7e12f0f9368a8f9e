/*
 * Stores and queries group rows through the greenDAO session owned by PersonDaoManager. Each write
 * method wraps its work in a Runnable passed to startAsyncSession().runInTx, so it returns at once
 * and the change is applied later on the async session's thread inside one transaction; a read
 * issued right after may not see it yet. Each read method queries the session synchronously on the
 * caller's thread. The class keeps no state of its own and fetches the DAO from the manager
 * singleton on every call.
 */
package pro.simba.db.person.rxdao.impl;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import pro.simba.db.person.GroupTableDao;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.db.person.rxdao.IGroupDao;

public class GroupDaoImpl implements IGroupDao {


    @Override
    public void insert(final GroupTable table) {
        // insertOrReplace keys on the primary key, so inserting a group whose number is already
        // stored overwrites the whole existing row instead of failing.
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                GroupTableDao daoNormal = PersonDaoManager.getInstance().getSession().getGroupTableDao();
                daoNormal.insertOrReplace(table);
            }
        });
    }

    @Override
    public void inserts(final List<GroupTable> tables) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                GroupTableDao daoNormal = PersonDaoManager.getInstance().getSession().getGroupTableDao();
                // The whole list is written as one batch; an entry whose key already exists
                // replaces the stored row.
                daoNormal.insertOrReplaceInTx(tables);
            }
        });
    }


    @Override
    public void rxInserts(final List<GroupTable> tables) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                GroupTableDao daoNormal = PersonDaoManager.getInstance().getSession().getGroupTableDao();
                // Same body as inserts, so the two methods behave identically.
                daoNormal.insertOrReplaceInTx(tables);
            }
        });
    }

    @Override
    public void deleteAll() {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                GroupTableDao daoNormal = PersonDaoManager.getInstance().getSession().getGroupTableDao();
                // Clears the entire group table, not one enterprise's groups.
                daoNormal.deleteAll();
            }
        });
    }

    @Override
    public void deleteByGroupNumber(final long groupNumber) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                GroupTableDao daoNormal = PersonDaoManager.getInstance().getSession().getGroupTableDao();
                // deleteByKey treats groupNumber as the primary key; a number with no row deletes
                // nothing.
                daoNormal.deleteByKey(groupNumber);
            }
        });
    }

    @Override
    public void deleteByGroupNumbers(final Collection<Long> groupNumbers) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                GroupTableDao daoNormal = PersonDaoManager.getInstance().getSession().getGroupTableDao();
                daoNormal.deleteByKeyInTx(groupNumbers);
            }
        });
    }

    @Override
    public void deleteByEnterId(final long enterId) {

        // An enterId of 0 is skipped entirely, so no delete is queued and rows whose EnterId is 0
        // stay in place.
        if (enterId != 0) {
            PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    // Deletes with one SQL statement built from the EnterId condition; because
                    // entities are not detached, ones already cached by the session stay in its
                    // identity scope.
                    PersonDaoManager.getInstance().getSession().getGroupTableDao().queryBuilder()
                            .where(GroupTableDao.Properties.EnterId.eq(enterId)).buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                }
            });
        }
    }

    @Override
    public GroupTable loadByGroupNumber(long groupNumber) {
        GroupTableDao daoNormal = PersonDaoManager.getInstance().getSession().getGroupTableDao();
        // Returns null when no row has this primary key.
        return daoNormal.load(groupNumber);
    }

    @Override
    public List<GroupTable> loadByGroupNumbers(Collection<Long> groupNumbers) {
        // Numbers in the collection that have no row are simply absent, so the list can be shorter
        // than the input.
        return PersonDaoManager.getInstance().getSession().getGroupTableDao().queryBuilder()
                .where(GroupTableDao.Properties.GroupNumber.in(groupNumbers)).list();
    }

    @Override
    public List<GroupTable> searchAll() {
        GroupTableDao daoNormal = PersonDaoManager.getInstance().getSession().getGroupTableDao();
        // Rows with group number 0 are left out, and the rest come back sorted by the Pinyin
        // column ascending.
        return daoNormal.queryBuilder()
                .orderAsc(GroupTableDao.Properties.Pinyin).where(GroupTableDao.Properties.GroupNumber.notEq(0)).list();
    }

    @Override
    public long searchAllCount() {
        GroupTableDao daoNormal = PersonDaoManager.getInstance().getSession().getGroupTableDao();
        // Uses the same GroupNumber != 0 filter as searchAll, so the count equals that list's
        // size, computed with a COUNT query instead of loading rows.
        return daoNormal.queryBuilder().where(GroupTableDao.Properties.GroupNumber.notEq(0)).buildCount().count();
    }

    @Override
    public List<GroupTable> searchByKey(String key) {
        // A limit of -1 fails the limit > 0 check in the overload below, so every match is
        // returned.
        return searchByKey(key, -1);
    }

    @Override
    public List<GroupTable> searchByKey(String key, int limit) {
        QueryBuilder<GroupTable> daoQueryNormal = PersonDaoManager.getInstance().getSession().getGroupTableDao().queryBuilder();
        // The key is wrapped in % on both sides and matched against Name, Pinyin and Pinyin2
        // joined by OR, so a key of "ab" finds any group whose name or either pinyin column
        // contains "ab"; a % or _ inside the key also acts as a LIKE wildcard.
        QueryBuilder<GroupTable> queryBuilder = daoQueryNormal.whereOr(GroupTableDao.Properties.Name.like("%" + key + "%"),
                GroupTableDao.Properties.Pinyin.like("%" + key + "%"),
                GroupTableDao.Properties.Pinyin2.like("%" + key + "%"));

        // Zero or negative limits put no cap on the rows.
        if (limit > 0) {
            queryBuilder.limit(limit);
        }
        return queryBuilder.build().list();
    }

    @Override
    public GroupTable searchByEnterIdAndDepartid(long enterid, String departid,int groupType) {
        List<GroupTable> groupTableList;
        // A null or empty departid drops the department condition, so for example enterid 5,
        // departid "" and groupType 2 return the first group of enterprise 5 with type 2 in any
        // department.
        if (TextUtils.isEmpty(departid)) {
            groupTableList = PersonDaoManager.getInstance().getSession().getGroupTableDao().queryBuilder()
                    .where(GroupTableDao.Properties.EnterId.eq(enterid),GroupTableDao.Properties.GroupType.eq(groupType)).limit(1).list();
        } else {
            groupTableList = PersonDaoManager.getInstance().getSession().getGroupTableDao().queryBuilder()
                    .where(GroupTableDao.Properties.EnterId.eq(enterid), GroupTableDao.Properties.DeptId.eq(departid),GroupTableDao.Properties.GroupType.eq(groupType)).limit(1).list();
        }
        // limit(1) yields at most one row; an empty result gives null rather than an exception.
        return groupTableList != null && groupTableList.size() > 0 ? groupTableList.get(0) : null;
    }


    @Override
    public List<GroupTable> searchByKey(String key, int offset, int limit) {
        QueryBuilder<GroupTable> daoQueryNormal = PersonDaoManager.getInstance().getSession().getGroupTableDao().queryBuilder();
        QueryBuilder<GroupTable> queryBuilder = daoQueryNormal.whereOr(GroupTableDao.Properties.Name.like("%" + key + "%"),
                GroupTableDao.Properties.Pinyin.like("%" + key + "%"),
                GroupTableDao.Properties.Pinyin2.like("%" + key + "%"));
        // offset and limit are applied as given, unlike the two-argument overload which ignores
        // non-positive limits.
        queryBuilder.offset(offset).limit(limit);
        return queryBuilder.build().list();
    }

    @Override
    public long searchCountByKey(String key) {
        QueryBuilder<GroupTable> daoQueryNormal = PersonDaoManager.getInstance().getSession().getGroupTableDao().queryBuilder();
        QueryBuilder<GroupTable> queryBuilder = daoQueryNormal.whereOr(GroupTableDao.Properties.Name.like("%" + key + "%"),
                GroupTableDao.Properties.Pinyin.like("%" + key + "%"),
                GroupTableDao.Properties.Pinyin2.like("%" + key + "%"));
        // Counts with the same condition as the paged search, so it gives the total that the pages
        // of searchByKey(key, offset, limit) cover.
        return queryBuilder.count();
    }

    @Override
    public List<GroupTable> searchByAndmin(long adminId) {
        // Matches on the UserNumber column, returning every group row that carries this number.
        return PersonDaoManager.getInstance().getSession().getGroupTableDao().queryBuilder()
                .where(GroupTableDao.Properties.UserNumber.eq(adminId)).list();
    }
    @Override
    public List<GroupTable> searchByAndminAndType(long adminId,int groupType) {
        return PersonDaoManager.getInstance().getSession().getGroupTableDao().queryBuilder()
                .where(GroupTableDao.Properties.UserNumber.eq(adminId),GroupTableDao.Properties.GroupType.eq(groupType)).list();
    }

    @Override
    public List<GroupTable> searchByEnterId(long enterId) {

        // An enterId of 0 returns null rather than an empty list, so callers must check for null;
        // any other value returns the possibly empty list of that enterprise's groups.
        return enterId != 0L ? PersonDaoManager.getInstance().getSession().getGroupTableDao().queryBuilder()
                .where(GroupTableDao.Properties.EnterId.eq(enterId)).list() : null;
    }
}
