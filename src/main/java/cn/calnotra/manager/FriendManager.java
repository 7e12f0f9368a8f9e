/*
 * Keeps the local friend table and user table in step when someone becomes a friend. addFriend
 * writes the friend row and a matching user row, then rebuilds the friend group nodes and posts a
 * sticky event so that the friend list can refresh.
 */
package cn.calnotra.manager;

import cn.calnotra.activitys.event.FriendGroupEvent;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.FriendGroupData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.PinYinHelper;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

import pro.simba.db.person.bean.FriendTable;
import pro.simba.utils.mapper.UserInfoMapper;

/**
 * @description : 本地好友数据
 */
public class FriendManager {

	/** 成为好友后加到本地好友表(fgroupId 为好友分组) */
	public static void addFriend(long userNumber, String nickName, int fgroupId) {
		// Loads any existing row first, so a friend added again keeps the same row and only gets a
		// new nickname and group.
		FriendTable table = DaoFactory.getInstance().getFriendDao().load(userNumber);
		if (table == null) {
			table = new FriendTable();
			table.setFriendNumber(userNumber);
		}
		table.setNickName(nickName);
		table.setFgroupId(fgroupId);
		// Both pinyin fields come from the nickname: the first-letter form and the full form.
		table.setPinyin(PinYinHelper.getPinYinFirst(nickName));
		table.setPinyin2(PinYinHelper.getPinYin(nickName));
		DaoFactory.getInstance().getFriendDao().insert(table);
		UserInfoBean user = new UserInfoBean();
		user.userid = userNumber;
		user.nickname = nickName;
		saveUserInfo(user);
		// The group nodes are rebuilt from the database, so this must run after the insert above.
		FriendGroupData.getInstance().initFriendNodesByDB();
		FriendGroupEvent event = new FriendGroupEvent();
		event.code = 0;
		// A sticky post keeps the event for subscribers that register after this call.
		EventBus.getDefault().postSticky(event);
	}

	/** 好友的用户信息存进本地用户表(已有的不覆盖)：搜索按它找人，收到的消息按它认人 */
	public static void saveUserInfo(UserInfoBean user) {
		// Pinyin is computed on the bean before mapping, so the stored row carries it.
		user.initPinYin();
		DaoFactory.getInstance().getUserInfoDao().insertOrIgnoreUsers(
				Collections.singletonList(UserInfoMapper.userInfoBean2UserInfoTable(user)));
	}

	public static boolean isFriend(long userid) {
		// A user is a friend exactly when the friend table has a row for that number.
		return DaoFactory.getInstance().getFriendDao().load(userid) != null;
	}
}
