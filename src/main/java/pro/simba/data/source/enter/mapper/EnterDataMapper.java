/*
 * Provides static converters between three shapes of enterprise data: IM SDK server types, in-app
 * beans, and database table rows. Data flows from server type to bean, then from bean to table for
 * storage, and from table back to bean when reading. Each method copies fields one by one and
 * keeps no state. The department-member and enterprise-user table conversions end with
 * generatePrimaryKey, once their id fields are set.
 */
package pro.simba.data.source.enter.mapper;

import android.support.annotation.NonNull;

import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.bean.DepartRelationBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.service.thrift.enter.EnterCreateResult;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.enter.bean.DeptMemberTable;
import pro.simba.db.enter.bean.EnterTable;
import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.imsdk.handler.result.CreateEnterResult;
import pro.simba.imsdk.types.DepartmentInfo;
import pro.simba.imsdk.types.DepartmentUserTree;
import pro.simba.imsdk.types.EnterInfo;
import pro.simba.imsdk.types.EnterUserInfo;

/**
 * 企业数据转换
 */

public class EnterDataMapper {

    /**
     * 转换企业基本信息
     * @param data 旧的企业基本信息
     * @return 新的企业基本信息
     */
    public static CompanyBean transformEnterInfo(@NonNull EnterInfo data){
        CompanyBean companyBean = new CompanyBean();
        companyBean.enterId = data.getEnterId();
        companyBean.setName(data.getEnterName());
        companyBean.setAddress(data.getAddress());
        companyBean.setWebsite(data.getWebsite());
        companyBean.setSynopsis(data.getSynopsis());
        companyBean.tel_no = data.getTelephone();
        companyBean.fax_no = data.getFax();
        companyBean.post_no = data.getPostcode();
        companyBean.ver = data.getVersion();
        companyBean.joinTime = data.getJoinTime();
        // The user count is stored as text, so 42 becomes "42". company2EnterTable parses it back
        // with Integer.parseInt, so nbr must remain a decimal integer string for that round trip.
        companyBean.setNbr(""+data.getUserNumber());
        companyBean.setShort_name(data.getShortName());
        // Runs after the name and short name are copied.
        companyBean.initPinYin();
        return companyBean;
    }

    /**
     * 转换企业基本信息
     * @param data 旧的企业基本信息列表
     * @return 新的企业基本信息列表
     */
    public static List<CompanyBean> transformEnterInfo(@NonNull List<EnterInfo> data){
        List<CompanyBean> list = new ArrayList<>();
        for (EnterInfo item : data) {
            list.add(transformEnterInfo(item));
        }
        return list;
    }

    /**
     * 转换部门成员关系
     * @param departRelationBean 要填充的部门成员关系
     * @param data 部门成员数据
     * @param enterId 企业id
     * @param departId 部门id
     * @return 填充后的部门成员关系
     */
    public static DepartRelationBean transformDepartmentUserTree(DepartRelationBean departRelationBean , @NonNull DepartmentUserTree data,long enterId,String departId){
        // Fills and returns the caller's bean instead of making a new one. The user id comes from
        // the tree's user number and the order from its sort number.
        departRelationBean.enterid = enterId;
        departRelationBean.departId = departId;
        departRelationBean.userid = data.getUserNumber();
        departRelationBean.order = data.getSortNo();
        return departRelationBean;
    }

    /**
     * 转换创建企业结果数据
     * @param data 旧的创建企业结果数据
     * @return 新的创建企业结果数据
     */
    public static EnterCreateResult transformCreateEnterResult(@NonNull  CreateEnterResult data){
        // Copies the server's enterprise id, result code and message onto the result type that
        // callers of the older API expect.
        EnterCreateResult tempData = new EnterCreateResult();
        tempData.setEnterId(data.getEnterId());
        tempData.setResultcode(data.getResultCode());
        tempData.setResultmsg(data.getResultMessage());
        return tempData;
    }

    /**
     * 转换部门信息
     * @param data 旧的部门信息
     * @return 新的部门信息
     */
    public static DepartBean transformDepartmentInfo(@NonNull DepartmentInfo data){
        // Keeps the parent department id and sort number so the department tree and its order can
        // be rebuilt from flat beans.
        DepartBean tempData = new DepartBean();
        tempData.departId = data.getDeptId();
        tempData.departName = data.getDeptName();
        tempData.enterId = data.getEnterpriseId();
        tempData.parentDepartId = data.getParentId();
        tempData.orderid = data.getSortNo();
        tempData.synopsis = data.getSynopsis();
        return tempData;
    }

    /**
     * 转换企业用户信息
     * @param data 旧的企业用户信息
     * @return 新的企业用户信息
     */
    public static UserInfoBean transformEnterUserInfo(@NonNull EnterUserInfo data){

        // No pinyin or avatar is filled here, unlike transformEnterInfo and the member-tree
        // conversions.
        UserInfoBean tempData = new UserInfoBean();
        tempData.userid = data.getUserNumber();
        tempData.enterId = data.getEnterId();
        tempData.realName = data.getRealName();
        tempData.officePhone = data.getOfficePhone();
        tempData.fax = data.getFax();
        tempData.email = data.getEmail();
        tempData.mobile = data.getMobile();
        tempData.telFixWorkExt = data.getOfficePhoneExt();

        return tempData;
    }

    /**
     * 转换企业用户信息
     * @param datas 旧的企业用户信息
     * @return 新的企业用户信息
     */
    public static List<UserInfoBean> transformEnterUserInfo(@NonNull List<EnterUserInfo> datas){

        // A null list is still handled and returns null rather than an empty list. An empty list
        // gives an empty result.
        List<UserInfoBean> list = null;
        if(datas != null) {
            list = new ArrayList<>();
            for(EnterUserInfo data : datas) {
                list.add(transformEnterUserInfo(data));
            }
        }

        return list;
    }


    public static EnterTable company2EnterTable(CompanyBean data) {
        EnterTable table = new EnterTable();
        // Reads the bean as it stands. The pinyin fields carry whatever initPinYin or the caller
        // set, and stay empty if neither ran.
        table.setMemberCounts(data.memberCount);
        table.setEnterId(data.enterId);
        table.setEnterName(data.name);
        table.setAddress(data.address);
        table.setFax(data.fax_no);
        // Integer.parseInt throws NumberFormatException if nbr is null or not a decimal integer.
        table.setUserNumber(Integer.parseInt(data.getNbr()));
        table.setWebsite(data.getWebsite());
        table.setPostcode(data.getPost_no());
        table.setJoinTime(data.joinTime);
        table.setPinyin(data.pinyin);
        table.setPinyin2(data.pinyin2);
        return table;
    }

    public static DeptMemberTable departRelation2DeptMemberTable(DepartRelationBean data) {
        DeptMemberTable table  = new DeptMemberTable();
        table.setEnterId(data.enterid);
        // The long user id is narrowed to int. For example, 2147483648 becomes -2147483648.
        table.setUserNumber((int) data.userid);
        table.setDeptId(data.departId);
        table.setSortNo(data.order);
        // Called last, once enterprise, user and department ids are in place.
        table.generatePrimaryKey();

        return table;
    }

    public static List<DeptMemberTable> departRelation2DeptMemberTable(@NonNull List<DepartRelationBean> data) {
        List<DeptMemberTable> tables = new ArrayList<>();

        for (DepartRelationBean bean : data) {
            tables.add(departRelation2DeptMemberTable(bean));
        }

        return tables;
    }

    /**
     * 转换成Uesrinfo
     */
    public static UserInfoBean enterUserTable2Userinfo(EnterUserTable data) {

        UserInfoBean tempData = new UserInfoBean();

        // A null row yields an empty bean rather than null, so the null check in the list version
        // never drops an entry.
        if(data != null) {
            tempData.userid = data.getUserNumber();
            tempData.enterId = data.getEnterId();
            // The stored real name fills both nickname and realName, so either field can be used
            // for display.
            tempData.setNickName(data.getRealName());
            tempData.realName = data.getRealName();
            tempData.officePhone = data.getOfficePhome();
            tempData.fax = data.getFax();
            tempData.email = data.getEmail();
            tempData.mobile = data.getMobile();
            tempData.telFixWorkExt = data.getOfficePhomeExt();
        }

        return tempData;
    }

    public static List<UserInfoBean> enterUserTable2Userinfo(@NonNull List<EnterUserTable> data) {

        List<UserInfoBean> userInfoBeanList = new ArrayList<>();
        for (EnterUserTable table : data) {
            UserInfoBean bean = EnterDataMapper.enterUserTable2Userinfo(table);
            if(bean != null)
                userInfoBeanList.add(bean);
        }

        return userInfoBeanList;
    }

    public static EnterUserTable userinfo2EnterUserTable(UserInfoBean data) {

        // A null bean gives null, which the list version skips.
        if(data == null)
            return null;

        EnterUserTable  table = new EnterUserTable();
        // The user id is narrowed from long to int, as in departRelation2DeptMemberTable.
        table.setUserNumber((int) data.userid);
        table.setEnterId(data.enterId);
        // An empty realName falls back to the nickname, so a bean carrying only a nickname still
        // stores a name.
        if(!TextUtil.isEmpty(data.realName))
            table.setRealName(data.realName);
        else
            table.setRealName(data.getNickName());

        table.setOfficePhome(data.officePhone);
        table.setFax(data.fax);
        table.setEmail(data.email);
        table.setMobile(data.mobile);
        table.setOfficePhomeExt(data.telFixWorkExt);

        table.setAvatar(data.faceUrl);
        table.setPinyin(data.pinyin);
        table.setPinyin2(data.pinyin2);
        // Runs after user number and enterprise id are set.
        table.generatePrimaryKey();
        return table;
    }

    //企业下用户
    public static List<EnterUserTable> userinfo2EnterUserTable(List<UserInfoBean> data) {

        List<EnterUserTable> tableList = new ArrayList<>();

        // Null or empty input gives a new empty list, never null.
        if(data == null || data.size() <= 0)
            return tableList;

        for (UserInfoBean bean : data) {
            EnterUserTable table = EnterDataMapper.userinfo2EnterUserTable(bean);
            if(table != null)
                tableList.add(table);
        }
        return tableList;
    }
}
