/*
 * Turns user or friend data into ContactItemInfo rows for a detail list. Each row goes through
 * add, which skips empty values, so the list holds only fields with content, in the order the
 * calls are made.
 */
package cn.calnotra.util;

import cn.calnotra.adapter.ContacItemInfoAdapter.ContactItemInfo;
import cn.calnotra.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.person.bean.FriendTable;

/**
 * @description : 用户资料拆成详情页的一行行联系方式。type: 2 手机, 6 办公电话, 7 住宅电话/传真, 9 分机, 3 邮件, 4 公司, 5 职务
 */
public class UserDataConvertUtil {

	/**
	 * simbaid tags each row with the user it belongs to.
	 */
	private static void add(List<ContactItemInfo> list, int type, String title, String content, long simbaid) {
		if (!TextUtil.isEmpty(content)) {
			ContactItemInfo info = new ContactItemInfo();
			info.setType(type);
			info.setTitle(title);
			info.setContent(content);
			info.setSimbaid(simbaid);
			list.add(info);
		}
	}

	/** 个人资料 */
	public static List<ContactItemInfo> convertUserToItemList(UserInfoBean user) {
		List<ContactItemInfo> list = new ArrayList<ContactItemInfo>();
		if (user == null) {
			return list;
		}
		// An empty mobile number falls back to the bound mobile number.
		add(list, 2, "手机", TextUtil.isEmpty(user.mobile) ? user.bindMobile : user.mobile, user.userid);
		add(list, 7, "住宅电话", user.homePhone, user.userid);
		add(list, 3, "邮箱", user.email, user.userid);
		return list;
	}

	/** 组织里的资料; 是自己时也显示绑定的手机号 */
	public static List<ContactItemInfo> convertUnitUserToItemList(UserInfoBean user, boolean isMySelf) {
		List<ContactItemInfo> list = new ArrayList<ContactItemInfo>();
		if (user == null) {
			return list;
		}
		// In the organization view, the bound number is used only for the user's own profile.
		add(list, 2, "手机", TextUtil.isEmpty(user.mobile) && isMySelf ? user.bindMobile : user.mobile, user.userid);
		String office = user.officePhone;
		// Example: office "010-1234" with extension "8001" shows "010-1234-8001"; an extension
		// without an office number is dropped.
		if (!TextUtil.isEmpty(office) && !TextUtil.isEmpty(user.telFixWorkExt)) {
			office = office + "-" + user.telFixWorkExt;
		}
		add(list, 6, "办公电话", office, user.userid);
		// Fax shares type 7 with the home phone row.
		add(list, 7, "传真", user.fax, user.userid);
		add(list, 3, "邮箱", user.email, user.userid);
		add(list, 4, "公司", user.enterName, user.userid);
		add(list, 5, "职务", user.headship, user.userid);
		return list;
	}

	/** 好友的分机号, 没有时返回 null */
	public static ContactItemInfo convertUserToItem(FriendTable friend, long userid) {
		if (friend == null || TextUtil.isEmpty(friend.getHomeTelephone())) {
			return null;
		}
		List<ContactItemInfo> list = new ArrayList<ContactItemInfo>();
		add(list, 9, "分机号", friend.getHomeTelephone(), userid);
		// The emptiness check above matches the one in add, so the list holds exactly one row
		// here.
		return list.get(0);
	}
}
