/*
 * Checks the current user's profile for a missing avatar or nickname; with no current user, both
 * checks return false.
 */
package cn.calnotra.util;

import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.GlobalVarData;

/**
 * @description : 当前用户资料是否完整
 */
public class UserInfoUtil {

	/** 没有头像时返回 true */
	public static boolean checkAvatar() {
		UserInfoBean user = GlobalVarData.getInstance().getCurrentUser();
		return user != null && TextUtil.isEmpty(user.faceUrl);
	}

	/** 没有昵称时返回 true */
	public static boolean checkNickName() {
		UserInfoBean user = GlobalVarData.getInstance().getCurrentUser();
		return user != null && TextUtil.isEmpty(user.nickname);
	}
}
