/*
 * Declares the storage operations for rows that link a user to a department within an enterprise.
 * Rows can be written singly or in bulk, looked up by enterprise, department, set of departments
 * or user, filtered by a user id, and counted per enterprise or department. They can also be
 * updated and removed by user, enterprise, department or key. DepartmentDaoImpl calls the
 * same-named department lookup and two-argument update on DeptMemberDaoImpl when it moves or
 * removes a department's members.
 */
package pro.simba.db.enter.dao;

import java.util.Collection;
import java.util.List;

import pro.simba.db.enter.bean.DeptMemberTable;

public interface IDeptMemberDao {

    void insert(DeptMemberTable member);

    void inserts(List<DeptMemberTable> members);

    List<DeptMemberTable> searchDeptMembersByDepartId(long enterId, String deptId);

    List<DeptMemberTable> searchDeptMembersByDepartIds(long enterId, Collection<String> deptId);

    List<DeptMemberTable> filterSearchDeptMembersByDepartId(long enterId, String deptId, long filter_userId);

    List<DeptMemberTable> searchDeptMembersByEnterId(long enterId);

    List<DeptMemberTable> searchDeptMembersByUserId(long userId, final long enterId);
    List<DeptMemberTable> searchDeptMembersByUserId(long userId);

    DeptMemberTable searchDeptMember(long enterid, String departid, long userid_rsa);

    int searchDeptMemberCount(long enterId);

    int searchMemberCountByDepartId(long enterId, String deptId);

    void updateDeptMember(DeptMemberTable bean);

    void updateDeptMember(DeptMemberTable bean, String departid);

    void delete();

    void deleteByEnterId(long enterId);

    boolean deleteOneUser(long userId);


    boolean deleteOneUserOneEnter(long userId, long enterId);

    boolean deleteOneDepart(long enterId, String dept_id);

    boolean deleteOneDepartUser(String dept_id, long userId);

    void deleteOneEnterRealtion(long enterId);

    void deleteByKey(String key);
}
