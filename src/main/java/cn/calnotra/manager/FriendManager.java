package cn.calnotra.manager;

import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.PinYinHelper;

import pro.simba.db.person.bean.FriendTable;

/**
 * @description : 本地好友数据
 */
public class FriendManager {

	/** 成为好友后加到本地好友表(fgroupId 为好友分组) */
	public static void addFriend(long userNumber, String nickName, int fgroupId) {
		FriendTable table = DaoFactory.getInstance().getFriendDao().load(userNumber);
		if (table == null) {
			table = new FriendTable();
			table.setFriendNumber(userNumber);
		}
		table.setNickName(nickName);
		table.setFgroupId(fgroupId);
		table.setPinyin(PinYinHelper.getPinYinFirst(nickName));
		table.setPinyin2(PinYinHelper.getPinYin(nickName));
		DaoFactory.getInstance().getFriendDao().insert(table);
	}

	public static boolean isFriend(long userid) {
		return DaoFactory.getInstance().getFriendDao().load(userid) != null;
	}
}
