/*
 * Stores and queries user rows keyed by user number through PersonDaoManager's greenDAO session.
 * Writes are queued with startAsyncSession().runInTx and return before they are applied; reads run
 * synchronously on the caller's thread. The keyword searches share one OR-of-LIKE condition over
 * NickName, Pinyin, Mobile and Pinyin2, and the listing and counting variants also drop rows whose
 * user number is not above 0 and sort by Pinyin2.
 */
package pro.simba.db.person.rxdao.impl;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.person.UserInfoTableDao;
import pro.simba.db.person.bean.UserInfoTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.db.person.rxdao.IUserInfoDao;

public class UserInfoDaoImpl implements IUserInfoDao {

    @Override
    public void insertOrReplaceUsers(final List<UserInfoTable> list) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Replaces whole rows for users already stored, so any field left unset in an
                // incoming object replaces the stored value.
                PersonDaoManager.getInstance().getSession().getUserInfoTableDao().insertOrReplaceInTx(list);
            }
        });
    }

    @Override
    public void insertOrUpdateUserPublicInfo(final List<UserInfoTable> list) {

        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Same body as insertOrReplaceUsers: a full row replace, not a merge of selected
                // fields.
                PersonDaoManager.getInstance().getSession().getUserInfoTableDao().insertOrReplaceInTx(list);
            }
        });
    }

    @Override
    public UserInfoTable searchByUserId(long userid) {
        // Primary-key lookup; returns null for an unknown id.
        return PersonDaoManager.getInstance().getSession().getUserInfoTableDao().load(userid);
    }

    @Override
    public List<UserInfoTable> searchByKeyAndUserId(String key, long userid) {
        // The UserNumber condition is one more OR branch, so a stored user with this id is
        // returned even when no text column contains the key; e.g. key "zz" and userid 7 still
        // return user 7. No > 0 filter or ordering is applied here.
        return PersonDaoManager.getInstance().getSession().getUserInfoTableDao().queryBuilder()
                .whereOr(UserInfoTableDao.Properties.NickName.like("%" + key + "%"),
                        UserInfoTableDao.Properties.Pinyin.like("%" + key + "%"),
                        UserInfoTableDao.Properties.Mobile.like("%" + key + "%"),
                        UserInfoTableDao.Properties.Pinyin2.like("%" + key + "%"),
                        UserInfoTableDao.Properties.UserNumber.eq(userid)).build().list();
    }

    @Override
    public UserInfoTable searchBySimbaNum(long simbaNum) {
        // Same primary-key load as searchByUserId.
        return PersonDaoManager.getInstance().getSession().getUserInfoTableDao().load(simbaNum);
    }

    @Override
    public List<UserInfoTable> searchUserByKey(String key) {
        // A row must match the keyword and, separately, have UserNumber greater than 0; results
        // are sorted by Pinyin2.
        return PersonDaoManager.getInstance().getSession().getUserInfoTableDao().queryBuilder()
                .whereOr(UserInfoTableDao.Properties.NickName.like("%" + key + "%"),
                        UserInfoTableDao.Properties.Pinyin.like("%" + key + "%"),
                        UserInfoTableDao.Properties.Mobile.like("%" + key + "%"),
                        UserInfoTableDao.Properties.Pinyin2.like("%" + key + "%"))
                .where(UserInfoTableDao.Properties.UserNumber.gt(0)).orderAsc(UserInfoTableDao.Properties.Pinyin2).list();
    }

    @Override
    public List<UserInfoTable> searchUserByKey(String key, int limit) {
        // Delegates with an offset of -1 and the given limit.
        return searchUserByKey(key, -1, limit);
    }

    @Override
    public List<UserInfoTable> searchUserByKey(String key, int offset, int limit) {
        // Same filter and ordering as searchUserByKey(String), then paged by offset and limit.
        return PersonDaoManager.getInstance().getSession().getUserInfoTableDao().queryBuilder()
                .whereOr(UserInfoTableDao.Properties.NickName.like("%" + key + "%"),
                        UserInfoTableDao.Properties.Pinyin.like("%" + key + "%"),
                        UserInfoTableDao.Properties.Mobile.like("%" + key + "%"),
                        UserInfoTableDao.Properties.Pinyin2.like("%" + key + "%"))
                .where(UserInfoTableDao.Properties.UserNumber.gt(0)).orderAsc(UserInfoTableDao.Properties.Pinyin2).offset(offset).limit(limit).list();
    }

    @Override
    public int searchUserCountByKey(String key) {
        // Loads every matching row and returns the list size, so the whole result set is read into
        // memory to produce the count; the ordering does not change the number.
        return PersonDaoManager.getInstance().getSession().getUserInfoTableDao().queryBuilder()
                .whereOr(UserInfoTableDao.Properties.NickName.like("%" + key + "%"),
                        UserInfoTableDao.Properties.Pinyin.like("%" + key + "%"),
                        UserInfoTableDao.Properties.Mobile.like("%" + key + "%"),
                        UserInfoTableDao.Properties.Pinyin2.like("%" + key + "%"))
                .where(UserInfoTableDao.Properties.UserNumber.gt(0)).orderAsc(UserInfoTableDao.Properties.Pinyin2).list().size();
    }

    @Override
    public void update(final UserInfoTable user) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // update writes by primary key to a row that is already stored.
                PersonDaoManager.getInstance().getSession().getUserInfoTableDao().update(user);
            }
        });

    }

    @Override
    public void insert(final UserInfoTable user) {

        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // insertOrReplace, so an existing user with the same number is overwritten.
                PersonDaoManager.getInstance().getSession().getUserInfoTableDao().insertOrReplace(user);
            }
        });

    }

    @Override
    public void deleteByUserId(final long userid) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                PersonDaoManager.getInstance().getSession().getUserInfoTableDao().deleteByKey(userid);
            }
        });

    }

    @Override
    public void insertOrIgnoreUsers(final List<UserInfoTable> list) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // The existence checks and the insert inside fileterUser both run within this
                // single queued transaction.
                UserInfoDaoImpl.this.fileterUser(list);
            }
        });

    }

    // Inserts only the users that are not stored yet
    private void fileterUser(List<UserInfoTable> list) {

        List<UserInfoTable> notHave = new ArrayList<>();

        // One primary-key load per entry; users already stored are left unchanged and only the
        // missing ones are collected.
        for (UserInfoTable bean : list) {
            if (PersonDaoManager.getInstance().getSession().getUserInfoTableDao().load(bean.getUserNumber()) == null) {
                notHave.add(bean);
            }
        }
        // If the input holds the same new user number twice, both copies are collected and the
        // later one replaces the earlier.
        PersonDaoManager.getInstance().getSession().getUserInfoTableDao().insertOrReplaceInTx(notHave);
    }

    @Override
    public List<UserInfoTable> searchByPhoneNum(String phoneNumber) {
        // Exact equality, not LIKE, against either the Mobile or the HomeTelephone column.
        return PersonDaoManager.getInstance().getSession().getUserInfoTableDao().queryBuilder()
                .whereOr(UserInfoTableDao.Properties.Mobile.eq(phoneNumber),
                        UserInfoTableDao.Properties.HomeTelephone.eq(phoneNumber)).list();


    }
}
