/*
 * Resolves a phone number to an avatar user id, a system contact id or a display name by querying
 * local stores in a fixed order. getUserIdFrom checks enterprise users and then friends for
 * 11-character numbers, and treats 8-character strings as simba numbers through initMapUserid.
 * getContactId and findNameByNumber read the system contacts through a cursor and close it on both
 * the found and not-found paths. When nothing matches, the methods return 0 or "" rather than
 * null.
 */
package cn.calnotra.activitys.newteleconference.manager;

import android.database.Cursor;

import cn.calnotra.bean.FriendRelationBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.db.SystemContactDBHelper;
import cn.calnotra.util.RegexUtils;

import java.util.List;

import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.data.source.friendgroup.mapper.FriendGroupDataMapper;
import pro.simba.db.person.FriendTableDao;
import pro.simba.db.person.bean.FriendTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.utils.mapper.UserInfoMapper;

public class GetIdForHeadPhoto {

    public static long getUserIdFrom(String phoneNum) {
        // 从企业用户、好友或号码匹配获得
        long userId=0;
        if(phoneNum!=null){
            // An 11-character number is tried against enterprise users first, with spaces and
            // hyphens removed for that query only; the friend lookup uses the number unchanged.
            // Any length other than 11 or 8 returns 0.
            if(phoneNum.length()==11){

                List<UserInfoBean> list= EnterDataMapper.enterUserTable2Userinfo(DaoFactory.getInstance().getEnterUserDao().searchByPhoneNum(phoneNum.replaceAll(" ","").replaceAll("-","")));
                if(list != null && list.size()>0){
                    // The enterprise user's userid is passed back through initMapUserid as a
                    // string, so the result is the userid of the user whose simba number parses
                    // from it.
                    return initMapUserid("" + list.get(0).userid);
                }

                FriendTable friendTable = DaoFactory.getInstance().getFriendDao().searchByMobile(phoneNum);
                // A missing friend row ends the lookup with 0 straight away.
                if (friendTable == null) return userId;
                FriendRelationBean bean= FriendGroupDataMapper.transformFriendTable(friendTable);
                if(bean!=null){
                    return bean.userid;
                }
            }
            if(phoneNum.length()==8){
                userId= initMapUserid(phoneNum);
            }
        }
        return userId;

    }

    public static long getContactId(String phoneNum) {
        //从系统通讯录获得
        Cursor cursor = SystemContactDBHelper.searchContactByNumberExactly(phoneNum);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Only the first matching row is considered, and a contact_id that isn't positive
            // counts as no match.
            long contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));

            if (contactId > 0) {
                cursor.close();

                return contactId;
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return 0;
    }

    public static long initMapUserid(String phoneNum) {
        long userid = 0;
        if(phoneNum!=null) {
            // The string is parsed to an int by RegexUtils.getInt and used as the simba-number
            // key.
            int simba=RegexUtils.getInt(phoneNum);
            UserInfoBean userInfoBean = UserInfoMapper.userInfoTable2UserInfoBean(DaoFactory.getInstance().getUserInfoDao().searchBySimbaNum(simba));
            if (userInfoBean != null) {
                userid = userInfoBean.userid;
            }
        }
        return userid;
    }
    public static String findNameByNumber(String phoneNum) {

        if (phoneNum == null) {
            return "";
        }
        String name;
        // Only 11-character numbers are looked up. The enterprise nickname comes first, then the
        // first friend's nickname, then the system contact's display_name, and "" when none is
        // found.
        if(phoneNum.length() == 11){
            List<UserInfoBean> lists = EnterDataMapper.enterUserTable2Userinfo(DaoFactory.getInstance().getEnterUserDao().searchByPhoneNum(phoneNum.replaceAll(" ","").replaceAll("-","")));
            if(lists != null && lists.size()>0){
                return lists.get(0).getNickName();
            }
            List<FriendTable> friendTables = PersonDaoManager.getInstance().getSession()
                    .getFriendTableDao().queryBuilder().where(FriendTableDao.Properties.Mobile.eq(phoneNum)).list();
            if (friendTables != null && friendTables.size() > 0) {
                FriendTable bean = friendTables.get(0);
                if (bean != null) {
                    return bean.getNickName();
                }
            }


            Cursor cursor = SystemContactDBHelper.searchContactByNumberExactly(phoneNum);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                name = cursor.getString(cursor.getColumnIndex("display_name"));
                if(name != null){
                    cursor.close();
                    return name;
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

}
