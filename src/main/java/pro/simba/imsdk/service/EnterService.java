/*
 * Declares native calls for enterprise membership, invitations, join requests, departments and the
 * enterprise contact file. Ids are not typed the same way throughout: enterId is an int in some
 * calls and a long in others, and user numbers are likewise int or long. Callers must convert to
 * the type each signature names.
 */
package pro.simba.imsdk.service;

import java.util.ArrayList;

import pro.simba.imsdk.types.EnterInfo;

/**
 * 企业服务（imsdk 本地库实现）。每个方法返回请求 Id，结果经 IEnterServiceHandler 回调
 */
public final class EnterService {

    public native static int getUserEnters();

    public native static int getEnterInfo(int enterId);

    public native static int getEnterUserInfo(int enterId, int userNumber);

    /**
     * Takes the caller's current file version alongside the enterprise id; EnterFileInfo also
     * holds its version as an int.
     */
    public native static int downloadEnterFile(int enterId, int currentVersion);

    public native static int acceptEnterInvite(int enterId, long userNumber, String invitationCode);

    /**
     * Takes the same three values as acceptEnterInvite, plus a denyFlag and a reason string.
     */
    public native static int refuseEnterInvite(int enterId, long userNumber, String invitationCode, boolean denyFlag, String reason);

    /**
     * The argument order differs from the invite calls: user number and apply code come before the
     * enterprise id.
     */
    public native static int acceptUserJoin(int userNumber, String applyCode, int enterId);

    public native static int refuseUserJoin(int userNumber, String applyCode, int enterId, boolean denyFlag, String reason);

    /**
     * Department ids are integers here but strings in the department editing calls and in
     * DepartmentInfo.
     */
    public native static int getDepartmentInfos(int enterId, ArrayList<Integer> deptIds);

    public native static int getEnterVersions(ArrayList<Integer> enterIds);

    public native static int removeUserFromDept(long enterId, String deptId, ArrayList<Long> userNumbers);

    public native static int getEnterUserInfos(int enterId, ArrayList<Integer> userNumbers);

    /**
     * Takes mobiles and user names as two separate lists, with one enterprise id and one
     * department id for the whole batch; the single-user form is inviteUserJoinEnter.
     */
    public native static int inviteUsersJoinEnter(ArrayList<String> mobiles, ArrayList<String> userNames, long enterId, String deptId);

    /**
     * 添加部门
     */
    public native static int addDepartment(long enterId, String parentDeptId, String deptName, int order, String remark);

    /**
     * 添加成员到部门
     */
    public native static int addUserToDept(long enterId, String deptId, ArrayList<Long> userNumbers);

    /**
     * 查询能否创建企业
     */
    public native static int canCreateEnter();

    /**
     * 创建企业
     */
    public native static int createEnter(String enterName, String shortName, int industry, String webSite);

    /**
     * 解散企业
     */
    public native static int dissolveEnter(long enterId);

    /**
     * 修改部门
     */
    public native static int editDepartment(long enterId, String deptId, String deptName, int order, String remark);

    /**
     * 修改部门成员信息
     */
    public native static int editDeptUserInfo(long enterId, String deptId, String userName, String duty, long userNumber);

    /**
     * 修改企业信息
     */
    public native static int editEnterInfo(EnterInfo info);

    /**
     * 修改企业成员信息
     */
    public native static int editEnterUserInfo(long enterId, long userNumber, String userName);

    /**
     * 邀请用户加入企业
     */
    public native static int inviteUserJoinEnter(String mobile, String userName, long enterId, String deptIds, String position);

    /**
     * 将成员移出企业
     */
    public native static int leaveEnterFromEnter(long enterId, long userNumber);

    /**
     * 退出企业
     */
    public native static int leaveEnterFromUser(long enterId);

    /**
     * 删除部门
     */
    public native static int removeDepartment(long enterId, String deptId);

    /**
     * 设置主企业
     */
    public native static int setMasterEnter(long enterId);
}
