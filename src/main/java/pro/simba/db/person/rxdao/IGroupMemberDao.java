/*
 * Declares group member rows in the person database, found by group number, user number or both,
 * and changed or removed by group number or by a String key.
 */
package pro.simba.db.person.rxdao;

import java.util.Collection;
import java.util.List;

import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.imsdk.types.GroupMemberIdentity;

public interface IGroupMemberDao {

    List<GroupMemberTable> searchByGroupNumber(long groupNumber);

    List<GroupMemberTable> searchByUserNumber(long userNumber);

    GroupMemberTable searchByGroupNumberAndUserNumber(long groupNumber, long userNumber);

    /**
     * 插入新实体
     */
    void insert(GroupMemberTable entity);

    void insertSync(GroupMemberTable entity);

    /**
     * 插入多条新实体
     */
    void inserts(List<GroupMemberTable> entities);

    void deleteByGroupNumbers(Collection<Long> entity);

    void deleteAll();

    void deleteByGroupNumber(long groupNumber);

    void deleteMemberByKeys(Collection<String> mKeys);

    void changeMemberType(String key, GroupMemberIdentity type);

    void deleteMemberByKey(String key);

    /**
     * Applies one name, card name and remark to every listed user id within a single group.
     */
    void updateMembersName(Collection<Long> userIds, long groupId, String name, String cardName, String remark);

}
