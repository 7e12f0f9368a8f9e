/*
 * Builds a UserInfoBean from only the number, nickname, avatar, signature and sex, leaving the
 * other fields at the bean's defaults; null input gives null.
 */
package pro.simba.data.source.user.mapper;

import cn.calnotra.bean.UserInfoBean;

import pro.simba.imsdk.types.UserPublicInfo;

/**
 * 用户公开信息转为界面用户信息
 */
public class UserPublicInfoDataMapper {

    public static UserInfoBean transUserInfo(UserPublicInfo data) {
        if (data == null) {
            return null;
        }
        UserInfoBean bean = new UserInfoBean();
        bean.userid = data.getUserNumber();
        bean.nickname = data.getNickName();
        bean.faceUrl = data.getAvatar();
        bean.sign = data.getPersonalSignature();
        if (data.getSex() != null)
            bean.sex = data.getSex().getValue();
        // Runs after the names are copied.
        bean.initPinYin();
        return bean;
    }
}
