/*
 * Declares user lookups and writes in the person database: keyword search with a count and paging,
 * exact lookups by user id, phone number or simbaNum, and several batch insert modes.
 */
package pro.simba.db.person.rxdao;

import java.util.List;

import pro.simba.db.person.bean.UserInfoTable;

public interface IUserInfoDao {

    int searchUserCountByKey(String key);

    List<UserInfoTable> searchUserByKey(String key);

    /**
     * The keyword search has three overloads: key alone, key with page, and key with page and
     * pageSize; searchUserCountByKey returns an int count for a key.
     */
    List<UserInfoTable> searchUserByKey(String key, int page);

    /*根据用户名称 查找用户 * */
    List<UserInfoTable> searchUserByKey(String key, int page, int pageSize);

    /**
     * 搜索两个key  并且不能是某个id
     */
    List<UserInfoTable> searchByKeyAndUserId(String key, long userId);

    /**
     * 根据用户id 查找用户
     */
    UserInfoTable searchByUserId(long userId);

    /**
     * 根据电话号码 查找用户
     */
    List<UserInfoTable> searchByPhoneNum(String phoneNum);

    /**
     * Returns one row, whereas the phone-number search above returns a list.
     */
    UserInfoTable searchBySimbaNum(long simbaNum);

    /**
     * 插入新实体
     */
    void insert(UserInfoTable entity);

    /**
     * 插入用户 如果不存在PublicInfoTable表中，那么就新加用户
     */
    void insertOrReplaceUsers(List<UserInfoTable> entities);

    /**
     * 插入用户 如果不存在PublicInfoTable表中，那么就新加用户
     */
    void insertOrIgnoreUsers(List<UserInfoTable> entities);

    /**
     * 插入或者更新UserInfoTable表 和PublicInfoTable表中
     */
    void insertOrUpdateUserPublicInfo(List<UserInfoTable> entities);

    /**
     * 更新实体
     */
    void update(UserInfoTable entity);

    /**
     * 删除实体
     */
    void deleteByUserId(long userId);
}
