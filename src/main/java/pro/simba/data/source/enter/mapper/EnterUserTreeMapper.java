/*
 * Converts enterprise member trees from the IM SDK into UserInfoBean or EnterUserTable entries
 * tagged with a given enterprise id. It also converts stored EnterUserTable rows back into
 * EnterUserInfo. When an entry is the current user from GlobalVarData and carries an identity,
 * that identity value is recorded in EnterManager for the enterprise. As a result, converting a
 * member list also updates the signed-in user's role in shared state.
 */
package pro.simba.data.source.enter.mapper;

import android.support.annotation.NonNull;

import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.GlobalVarData;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.domain.manager.EnterManager;
import pro.simba.imsdk.types.EnterUserInfo;
import pro.simba.imsdk.types.EnterUserTree;

/**
 *  转换企业成员列表的实体类
 */

public class EnterUserTreeMapper {

    public static UserInfoBean transformEnterUserTree(@NonNull EnterUserTree data, int enterId){

        UserInfoBean userInfoBean = null;

        // Null input returns null, despite the @NonNull annotation.
        if(data == null)
            return userInfoBean;

        userInfoBean = new UserInfoBean();
        userInfoBean.faceUrl = data.getAvatar();
        userInfoBean.sign = data.getPersonalSignature();
        // The real name goes into nickname here, not realName.
        userInfoBean.nickname = data.getRealName();
        // Sex is set only when the tree carries one; otherwise the bean keeps its default.
        if(data.getSex() != null)
            userInfoBean.sex = data.getSex().getValue();
        userInfoBean.userid = data.getUserNumber();
        userInfoBean.enterId = enterId;

        if(data.getIdentity() != null && data.getUserNumber() == GlobalVarData.getInstance().getCurrentUserId()) {
            EnterManager.getInstance().putEnterManager(enterId, data.getIdentity().getValue());
        }

        // Runs after the nickname is set.
        userInfoBean.initPinYin();

        return userInfoBean;

    }



    public static EnterUserTable transform(@NonNull EnterUserTree data, int enterId) {
        EnterUserTable enterUserTable = null;
        if(data == null)
            return enterUserTable;

        enterUserTable = new EnterUserTable();
        enterUserTable.setEnterId(enterId);
        // Identity is stored on the row itself, in addition to the EnterManager update below for
        // the current user.
        enterUserTable.setIdentity(data.getIdentity());
        enterUserTable.setPersonalSignature(data.getPersonalSignature());
        enterUserTable.setRealName(data.getRealName());
        if(data.getSex() != null)
            enterUserTable.setSex(data.getSex());
        enterUserTable.setUserNumber(data.getUserNumber());
        enterUserTable.setEnterId(enterId);
        if(data.getIdentity() != null && data.getUserNumber() == GlobalVarData.getInstance().getCurrentUserId()) {
            EnterManager.getInstance().putEnterManager(enterId, data.getIdentity().getValue());
        }
        // Runs after enterprise id and user number are set.
        enterUserTable.generatePrimaryKey();
        return enterUserTable;
    }

    public static List<EnterUserTable> transform(@NonNull List<EnterUserTree> datas, int enterId) {

        List<EnterUserTable> list = null;
        if(datas == null)
            return list;
        // The list is presized to the input size, and each element is passed to transform with the
        // same enterprise id.
        list = new ArrayList<>(datas.size());
        for(EnterUserTree data: datas) {
            list.add(transform(data, enterId));
            if(data.getIdentity() != null && data.getUserNumber() == GlobalVarData.getInstance().getCurrentUserId() )
                EnterManager.getInstance().putEnterManager(enterId, data.getIdentity().getValue());
        }

        return list;
    }


    /**
     * 获取企业用户信息列表（不含当前用户）
     */
    public static List<UserInfoBean> transformEnterUserInfo(@NonNull List<EnterUserTree> datas, int enterId) {

        List<UserInfoBean> list = null;
        if(datas == null)
            return list;
        list = new ArrayList<>(datas.size());
        for(EnterUserTree data: datas) {
            UserInfoBean userInfoBean = transformEnterUserTree(data, enterId);
            // Entries whose user id equals the current user's are dropped, so the result holds
            // only other members. The current user's identity has still been recorded in
            // EnterManager by transformEnterUserTree before that entry is dropped.
            if(userInfoBean.userid != GlobalVarData.getInstance().getCurrentUserId() )
                list.add(userInfoBean);
        }
        return list;
    }

    /**
     * 转换企业用户信息
     * @return EnterUserInfo
     */
    public static EnterUserInfo enterUserTable2EnterUserInfo(EnterUserTable enterUserTable) {
        EnterUserInfo enterUserInfo = null;

        if(enterUserTable == null)
            return enterUserInfo;
        else
            enterUserInfo = new EnterUserInfo();

        // The stored enterprise id is cast to int for EnterUserInfo.
        enterUserInfo.setEnterId((int) enterUserTable.getEnterId());
        enterUserInfo.setUserNumber(enterUserTable.getUserNumber());
        enterUserInfo.setRealName(enterUserTable.getRealName());
        enterUserInfo.setMobile(enterUserTable.getMobile());
        enterUserInfo.setEmail(enterUserTable.getEmail());
        enterUserInfo.setStaffid(enterUserTable.getStaffid());
        enterUserInfo.setFax(enterUserTable.getFax());
        // Identity and state are carried back. Avatar, signature, sex and pinyin on the row are
        // not copied into EnterUserInfo.
        enterUserInfo.setIdentity(enterUserTable.getIdentity());
        enterUserInfo.setOfficePhone(enterUserTable.getOfficePhome());
        enterUserInfo.setOfficePhoneExt(enterUserTable.getOfficePhomeExt());
        enterUserInfo.setState(enterUserTable.getState());
        return enterUserInfo;
    }
}
