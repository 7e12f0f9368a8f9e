/*
 * Declares reads, writes and deletions of friend rows in the person database, keyed by a long
 * friend id, with a mobile-number lookup that returns a single FriendTable.
 */
package pro.simba.db.person.rxdao;

import java.util.List;

import pro.simba.db.person.bean.FriendTable;

public interface IFriendDao {

    long searchAllCount();

    List<FriendTable> loadAll();

    /**
     * 根据(userId)来检索实体
     */
    FriendTable load(long friendId);

    /**
     * 插入新实体
     */
    void insert(FriendTable entity);

    FriendTable searchByMobile(String mobile);

    /**
     * 插入多条新实体
     */
    void inserts(List<FriendTable> entities);

    void delete();

    void delete(long friendId);

    void deleteAll();
}
