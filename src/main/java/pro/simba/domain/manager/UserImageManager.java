/*
 * Looks up the image cache by the user id parsed from a string, passing 0 as the fallback, and
 * returns the cached picture URL or null.
 */
package pro.simba.domain.manager;

import android.content.Context;

import cn.calnotra.bean.UserImageBean;
import cn.calnotra.cache.UserImageCacheManager;
import cn.calnotra.util.RegexUtils;

/**
 * 按用户号查询头像地址，没有时返回null
 */
public class UserImageManager {

    public static String searchByUserId(String userId, Context context) {
        UserImageBean userImage = UserImageCacheManager.getInstance().getUserImage(RegexUtils.getLong(userId, 0));
        return userImage != null ? userImage.picUrl : null;
    }
}
