/*
 * Stores and queries group membership rows through PersonDaoManager's greenDAO session. Rows are
 * keyed by a string built as groupNumber + "_" + userNumber, which
 * searchByGroupNumberAndUserNumber builds and which changeMemberType, deleteMemberByKey and
 * deleteMemberByKeys take as their id. Most writes are queued on an async session inside a
 * transaction and return before the change is applied, while insertSync and updateMembersName
 * write on the caller's thread and every read runs synchronously.
 */
package pro.simba.db.person.rxdao.impl;

import java.util.Collection;
import java.util.List;

import pro.simba.db.person.GroupMemberTableDao;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.db.person.rxdao.IGroupMemberDao;
import pro.simba.imsdk.types.GroupMemberIdentity;

public class GroupMemberDaoImpl implements IGroupMemberDao {
    @Override
    public List<GroupMemberTable> searchByGroupNumber(long groupNumber) {
        // Members of one group come back ordered by the Indexer column ascending.
        return PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().queryBuilder()
                .where(GroupMemberTableDao.Properties.GroupNumber.eq(groupNumber)).orderAsc(GroupMemberTableDao.Properties.Indexer).list();
    }

    @Override
    public List<GroupMemberTable> searchByUserNumber(long userNumber) {
        // Filters on the UserMember column, giving one row for each group the user belongs to.
        return PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().queryBuilder()
                .where(GroupMemberTableDao.Properties.UserMember.eq(userNumber)).list();
    }

    @Override
    public void insertSync(final GroupMemberTable groupMemberTable) {
        // Writes at once on the calling thread, so a read right after sees the row, unlike insert
        // below.
        PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().insertOrReplace(groupMemberTable);
    }

    @Override
    public void insert(final GroupMemberTable groupMemberTable) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                GroupMemberTableDao groupMemberTableDao = PersonDaoManager.getInstance().getSession().getGroupMemberTableDao();
                // An existing row with the same key is replaced whole.
                groupMemberTableDao.insertOrReplace(groupMemberTable);
            }
        });
    }

    @Override
    public void inserts(final List<GroupMemberTable> groupMemberTableList) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                GroupMemberTableDao groupMemberTableDao = PersonDaoManager.getInstance().getSession().getGroupMemberTableDao();
                groupMemberTableDao.insertOrReplaceInTx(groupMemberTableList);
            }
        });
    }

    @Override
    public void deleteAll() {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                GroupMemberTableDao groupMemberTableDao = PersonDaoManager.getInstance().getSession().getGroupMemberTableDao();
                // Removes every membership of every group.
                groupMemberTableDao.deleteAll();
            }
        });
    }

    @Override
    public void deleteByGroupNumber(final long groupNumber) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // One SQL delete on GroupNumber; member entities already cached stay in the
                // session's identity scope because they are not detached.
                PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().queryBuilder()
                        .where(GroupMemberTableDao.Properties.GroupNumber.eq(groupNumber)).buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        });
    }

    @Override
    public void deleteByGroupNumbers(final Collection<Long> groupNumbers) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Same as deleteByGroupNumber for several groups in one statement.
                PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().queryBuilder()
                        .where(GroupMemberTableDao.Properties.GroupNumber.in(groupNumbers)).buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        });
    }

    @Override
    public GroupMemberTable searchByGroupNumberAndUserNumber(long groupNumber, long userNumber) {
        // Builds the row key, e.g. group 12 and user 34 give "12_34"; returns null if that member
        // is not stored.
        return PersonDaoManager.getInstance().getSession().getGroupMemberTableDao()
                .load(groupNumber + "_" + userNumber);
    }

    @Override
    public void changeMemberType(final String id, final GroupMemberIdentity type) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Load and update run in the same queued transaction, so the identity change is
                // written in one step; an unknown id does nothing.
                GroupMemberTable member = PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().load(id);
                if (member != null) {
                    member.setMemberIdentity(type);
                    PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().update(member);
                }
            }
        });
    }

    @Override
    public void updateMembersName(Collection<Long> groupNumbers, long userNumber, String newName, String pinYin, String pinYin2) {
        // A null or empty collection returns before any query is built.
        if (groupNumbers == null || groupNumbers.size() == 0) {
            return;
        }
        // Selects this user's membership rows in only the given groups, then overwrites the
        // nickname and both pinyin values on each.
        List<GroupMemberTable> memberTableList = PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().queryBuilder()
                .where(GroupMemberTableDao.Properties.GroupNumber.in(groupNumbers), GroupMemberTableDao.Properties.UserMember.eq(userNumber)).list();
        if (memberTableList != null && memberTableList.size() > 0) {
            for (GroupMemberTable table : memberTableList) {
                if (table != null) {
                    table.setNickName(newName);
                    table.setPinyin(pinYin);
                    table.setPinyin2(pinYin2);
                }
            }
            // Every changed row is written in a single transaction on the caller's thread.
            PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().updateInTx(memberTableList);
        }
    }

    @Override
    public void deleteMemberByKey(final String id) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // id must be the groupNumber_userNumber key; an unknown key deletes nothing.
                PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().deleteByKey(id);
            }
        });
    }

    @Override
    public void deleteMemberByKeys(final Collection<String> keys) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().deleteByKeyInTx(keys);
            }
        });
    }
}
