/*
 * Parses a number string as a user id, then either checks that id against the local user table or
 * reads its nickname from the user cache.
 */
package pro.simba.domain.manager;

import android.content.Context;

import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.RegexUtils;

/**
 * 按号码查询本地用户，用于区分来电/去电是否为内部用户
 */
public class UserInfoManager {

    /**
     * 号码为本地已知用户的用户号时返回true
     */
    public static boolean searchByUserId(String number, Context context) {
        long userId = RegexUtils.getLong(number, 0);
        // A parsed id of 0 or below returns false without a database lookup.
        return userId > 0 && DaoFactory.getInstance().getUserInfoDao().searchBySimbaNum(userId) != null;
    }

    public static String searchNameByUserId(String number, Context context) {
        return UserCacheManager.getInstance().getNickName(RegexUtils.getLong(number, 0));
    }
}
