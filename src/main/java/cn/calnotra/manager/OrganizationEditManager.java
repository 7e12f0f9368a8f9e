/*
 * Applies the local side effects after an organization edit succeeds. Each public method writes
 * the change into the local enterprise database through the DAOs, and where needed rebuilds the
 * contact tree through NewContactItemManager. Only then does it post an EventBus event, so any
 * screen that reacts reloads data that is already stored. Deleting a department cascades through
 * its member relations, users left without any department (with their friend, contact and message
 * data) and child departments. Member counts for an enterprise and its department tree are
 * recomputed from the bottom up and written back in one batch.
 */
package cn.calnotra.manager;

import cn.calnotra.activitys.event.FriendGroupEvent;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.bean.DepartRelationBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.FriendGroupData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.data.GroupData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.receiver.AotImCallReceiverHandle;
import cn.calnotra.util.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.db.enter.bean.DepartmentTable;
import pro.simba.db.enter.bean.DeptMemberTable;
import pro.simba.db.enter.bean.EnterTable;
import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.imsdk.types.EnterUserInfo;
import pro.simba.utils.mapper.DepartmentMapper;
import pro.simba.utils.mapper.DeptMemberMapper;
import pro.simba.utils.mapper.EnterMapper;

/**
 * 修改组织架构成功后的管理
 */
public class OrganizationEditManager {

    /**
     * Delete mode for deleteDepart that runs the full cascade in deleteDepartComplete. Any other
     * value takes the lighter path, which only removes the department and its member relations.
     */
    public static final int TYPE_OPT_DELETE_DEPART_ALL = 2;

    /**
     * 编辑部门成功
     *
     * @param newBean
     */
    public static void editDepart(DepartBean newBean) {
        // 更新DB(写完再发刷新事件，收到事件的界面才读得到新名称)
        EnterDaoManager.getInstance().getSession().getDepartmentTableDao().update(DepartmentMapper.departBean2DepartmentTable(newBean));
        // 刷新新的组织结构界面
        NewContactItemManager.getInstance().initContacts();
        // 发布刷新事件
        EventBus.getDefault().post(EventConstant.EventOrganizationData.ORGDATA_EDIT_DEPART_FINISH);
    }

    /**
     * 删除部门成功
     *
     * @param departid
     */
    public static void deleteDepart(long enterid, String departid, int otptype) {
        // 删除一个部门或分支机构后检测常用群组数据的更新(即是否要改变常用群组内容)
        CommonDepartManager.getInstance().removeMakeCommon(departid, GlobalVarData.getInstance().getCurrentUserId(), 0L);
        // 通知刷新
        if (otptype == TYPE_OPT_DELETE_DEPART_ALL) {
            // In full mode the cascade replaces the plain deletes of the else branch.
            // noticeRefresh then reloads the friend and group data that the cascade may have
            // changed.
            deleteDepartComplete(enterid, departid);
            // 刷新消息列表各数据
            noticeRefresh();
        } else {
            // 删除该部门的人员关系与部门本身数据
            DaoFactory.getInstance().getDepartDao().deleteOneDepart(departid, otptype);
            // This path leaves the user info, friends, contacts and messages of the department's
            // members in place. otptype is passed to the DAO unchanged.
            DaoFactory.getInstance().getDeptMemberDao().deleteOneDepart(enterid, departid);
        }
        // 刷新新的组织结构界面
        NewContactItemManager.getInstance().initContacts();
        // 发布刷新事件
        EventBus.getDefault().post(EventConstant.EventOrganizationData.ORGDATA_DEL_DEPART_FINISH);
    }

    /**
     * 添加了一个部门
     *
     * @param depart
     */
    public static void addDepart(DepartBean depart) {
        // 参数有了，就插入本地数据库(写完再发事件，收到事件的界面才读得到新部门)
        EnterDaoManager.getInstance().getSession().getDepartmentTableDao().insertOrReplace(DepartmentMapper.departBean2DepartmentTable(depart));
        // 发布添加部门事件，接收的地方刷新界面数据
        EventBus.getDefault().post(EventConstant.EventOrganizationData.ORGDATA_ADD_DEPART_FINISH);
    }

    /**
     * 添加了一个部门的人员
     * 删除了一个部门的人员
     */
    public static void addDepartMembers() {
        // 发布刷新事件，接收的地方刷新界面数据
        EventBus.getDefault().post(EventConstant.EventOrganizationData.ORGDATA_ADD_MEMBER_LIST_FINISH);
    }

    /**
     * 编辑了一个人的信息
     */
    public static void editMember(UserInfoBean oldBean, long enterId, EnterUserInfo editData) {
    }

    /**
     * 编辑公司基本信息
     *
     * @param newCompanyBean
     */
    public static void editOrgInfo(CompanyBean newCompanyBean) {
        // 内存里更新这个eg的名称
        GlobalVarData.getInstance().updateOneCompanyName(newCompanyBean.enterId, newCompanyBean.getName());
        // 数据库更新
        DaoFactory.getInstance().getEnterDao().update(EnterDataMapper.company2EnterTable(newCompanyBean));
        // 刷新新的组织结构界面
        NewContactItemManager.getInstance().initContacts();
        // 发布刷新事件
        EventBus.getDefault().post(EventConstant.EventOrganizationData.ORGDATA_EDIT_ORG_FINISH);
    }

    /**
     * 删除部门完成
     *
     * @param enterId
     * @param depId
     */
    private static void deleteDepartComplete(long enterId, final String depId) {
        // 删除部门本身的数据
        DaoFactory.getInstance().getDepartDao().deleteOne(depId);

        // 从部门人员关系表里取出这个部门的人员集合
        // 以便遍历它以删掉其他关系表的数据，查询出userid的其他部门关系数量，如果为0，则也需要删除这个人的userinfo等
        List<DepartRelationBean> list_rlbean = DeptMemberMapper.deptMember2DepartRelationBean(
                DaoFactory.getInstance().getDeptMemberDao().searchDeptMembersByDepartId(enterId, depId));

        // 删掉关系表的这个部门的数据
        DaoFactory.getInstance().getDeptMemberDao().deleteOneDepart(enterId, depId);

        // 清空内存用户缓存
        UserCacheManager.clear();

        // The member list was read before this department's relation rows were deleted. Reading it
        // afterwards would return nothing, and no user would be cleaned up.
        for (DepartRelationBean bean : list_rlbean) {
            long userid = bean.userid;

            // 查询部门关系表里的此人的关系数量，为0则还需要删除这个人的数据
            int rel_count = DaoFactory.getInstance().getDeptMemberDao().searchDeptMemberCount(userid);

            // The count runs after this department's relations are gone, so zero means the user
            // belongs to no other department. For example, a user in this department and one other
            // still has 1 and keeps all their data.
            if (rel_count <= 0) {
                // 删除关系记录
                DaoFactory.getInstance().getDeptMemberDao().deleteOneUser(userid);
                // 删除以前的userinfo
                DaoFactory.getInstance().getEnterUserDao().deleteOne(userid);
                // Both the enterprise user row and the user info row are removed, so the person
                // disappears from organization lookups and profile lookups alike.
                DaoFactory.getInstance().getUserInfoDao().deleteByUserId(userid);
                // 删除userid的好友记录
                DaoFactory.getInstance().getFriendDao().delete(userid);
                // 清理联系人列表里的内容
                ChatContactData.getInstance().removeContact(new ChatContactBean(userid, ContactType.USERTYPE));
                // 清理消息记录里的所有数据
                MsgQueue.getInstance().clearContactMsg(new ChatContactBean(userid, ContactType.USERTYPE));
            }
        }

        // 再从部门表里查找是否有以这个部门ID作为父ID的部门
        RxManager.getInstance().doSubscribe(DaoFactory.getInstance().getDepartDao().searchDepartByParentId(depId), new RxManager.OnRxListener<List<DepartmentTable>>() {
            // Children are found by parent id, and each one is fed back into deleteDepartComplete.
            // The whole subtree is therefore removed, with the same user cleanup at every level.
            @Override
            public void onFinish(List<DepartmentTable> result) {
                // When a department has no child departments this loop does nothing, which ends
                // the recursion on that branch.
                for (DepartmentTable bean : result) {
                    // 再递归删除这些部门的数据
                    deleteDepartComplete(DepartmentMapper.departmentTable2DepartBean(bean).enterId,
                            DepartmentMapper.departmentTable2DepartBean(bean).departId);
                }
            }
        });

    }

    /**
     * 删除某个部门完成时，刷新另外的数据
     */
    private static void noticeRefresh() {
        // 刷新好友列表与好友内存数据
        FriendGroupData.getInstance().initFriendNodesByDB();
        // 刷新群组列表
        GroupData.getInstance().initGroupData();
        // 通知界面刷新
        EventBus.getDefault().postSticky(new FriendGroupEvent());
        // 同时发广播让首页更新列表数据
        AotImCallReceiverHandle.sendBroadcast(16);
    }

    /**
     * 删除自己所在的某个企业后
     *
     * @param enterid
     */
    public static void leaveEnter(long enterid) {
        // 将相关数据删除
        OrganizationDbManager.deleteOneEnterRelationDb(enterid);
        // 广播数据更新
        EventBusUtil.postOrgDefaultRefresh();
        // After the enterprise's data is removed, the default organization refresh is posted,
        // followed by a bare Integer event for subscribers that listen for that value.
        EventBus.getDefault().post(17);
    }

    /**
     * 更新绑定手机时，刷新所有用户数据
     *
     * @param userid
     * @param bindMobile
     */
    public static void updateUserBindMobile(long userid, String bindMobile) {
        // Every enterprise user row found for this user gets the new number. When nothing is
        // found, nothing is written.
        List<UserInfoBean> userInfoBeans = EnterDataMapper.enterUserTable2Userinfo(DaoFactory.getInstance().getEnterUserDao().searchByUserId(userid));
        if (userInfoBeans != null && userInfoBeans.size() > 0) {
            for (UserInfoBean b : userInfoBeans) {
                // Both the bound mobile and the displayed mobile take the new value, so the two
                // stay equal after the update.
                b.bindMobile = bindMobile;
                b.mobile = bindMobile;
                EnterUserTable table = EnterDataMapper.userinfo2EnterUserTable(b);
                // Rows that the mapper returns as null are skipped rather than written.
                if (table != null) {
                    DaoFactory.getInstance().getEnterUserDao().update(table);
                }
            }
        }
    }

    /**
     * 统计某个企业各个部门的人数，并更新续DB里
     *
     * @param enterid
     */
    public static void calculateEnterNumber(long enterid) {
        // 从DB中取出企业数据
        EnterTable enterTable = DaoFactory.getInstance().getEnterDao().search(enterid);
        // An unknown enterprise id does nothing: neither the enterprise count nor any department
        // count is touched.
        if (enterTable != null) {
            // 查询企业人数，如果与本地不同，则更新
            int count = 0;
            List<DeptMemberTable> list = DaoFactory.getInstance().getDeptMemberDao().searchDeptMembersByEnterId(enterTable.getEnterId());
            if (list != null) {
                // The enterprise total is the number of department-member relation rows for the
                // enterprise. A null result counts as 0.
                count = list.size();
            }
            // Writing only on change avoids a database update when the stored total already
            // matches.
            if (enterTable.getMemberCounts() != count) {
                enterTable.setMemberCounts(count);
                DaoFactory.getInstance().getEnterDao().update(enterTable);
            }

            // 查询各个部门人数
            List<DepartmentTable> list_update = new ArrayList<>();
            // Counting starts from the departments returned for an empty parent id. Each call
            // below walks one subtree and appends its changed departments to list_update.
            List<DepartmentTable> departs_dba = DaoFactory.getInstance().getDepartDao().searchDepartmentByParentid(enterTable.getEnterId(), "");
            if (departs_dba != null && departs_dba.size() > 0) {
                for (DepartmentTable departmentTable : departs_dba) {
                    calculateDepartNumber(enterTable.getEnterId(), departmentTable, list_update);
                }
                // All changed departments across the whole tree are written together in one
                // insertOrReplaceTx call.
                DaoFactory.getInstance().getDepartDao().insertOrReplaceTx(list_update);
            }
        }
    }

    /**
     * 统计某个部门的人数，并更新续DB里
     *
     * @param enterId
     * @param depart
     */
    private static int calculateDepartNumber(long enterId, DepartmentTable depart, List<DepartmentTable> list) {
        // Returns the member total of this department including all its descendants. It appends
        // the department to list only when the stored count differs.
        int count = 0;
        // With enterprise id 0 the department counts as empty, and nothing is queried or queued.
        if (enterId == 0) return count;

        // 查询此部门的人数，如果与本地不同，则更新
        List<DeptMemberTable> list_mem = DaoFactory.getInstance().getDeptMemberDao().searchDeptMembersByDepartId(enterId, depart.getDeptId());
        if (list_mem != null) {
            // Direct members only; the members of descendant departments are added below.
            count = list_mem.size();
        }

        // 检测此部门是否有子部门，有则统计子部门的人数
        List<DepartmentTable> list_dep = DaoFactory.getInstance().getDepartDao().searchDepartmentByParentid(enterId, depart.getDeptId());
        if (list_dep != null) {
            // Example: 3 direct members plus children totalling 2 and 1 gives 6. Children are
            // queued before their parent because the recursion finishes them first.
            for (DepartmentTable departBean : list_dep) {
                // 递归调用
                count += calculateDepartNumber(enterId, departBean, list);
            }
        }

        // Only departments whose count changed are updated in memory and queued, so unchanged rows
        // are not rewritten.
        if (depart.getMemberCounts() != count) {
            depart.setMemberCounts(count);
            list.add(depart);
        }

        return count;
    }
}
