/*
 * Declares the storage operations for enterprise user rows. Rows can be inserted singly or in
 * bulk, looked up by user id, enterprise, phone number or keyword with paging, counted, and
 * updated. Deletes can remove one user, one user in an enterprise, all users of an enterprise, or
 * every row.
 */
package pro.simba.db.enter.dao;

import java.util.List;

import pro.simba.db.enter.bean.EnterUserTable;

public interface IEnterUserDao {

    void insert(EnterUserTable pb);

    void insertOrReplaceUser(List<EnterUserTable> users);

    List<EnterUserTable> searchByUserId(long userId);

    EnterUserTable searchByUserIdAndEnterId(long userId, long enterId);

    List<EnterUserTable> searchAll();


    List<EnterUserTable> searchUserByKey(String key);

    List<EnterUserTable> searchUserByKeyAndEnterId(String key, long eid, int offset, int limit);
    List<EnterUserTable> searchUserByKeyFilteUserid(String key,long userId);

    EnterUserTable searchUserByKeyAndUserid(String key,long userId);

    int searchUserCountByKeyAndEnterId(String key, long eid);

    int searchUserCountByEnterId(long eid);

    void delete();

    void deleteOne(long userId);

    void deleteOne(long userId, long enterAccount);

    List<EnterUserTable> searchByPhoneNum(String phoneNum);

    void update(EnterUserTable user);

    void deleteOneEnterAllUser(long enterNum);

    int getUserTotal();
}
