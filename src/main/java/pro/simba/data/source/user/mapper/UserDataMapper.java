/*
 * Converts between IM UserInfo and UserInfoBean field by field, with null in giving null out.
 * Toward the bean, mobile fills both mobile and bindMobile, and pinyin is built once the fields
 * are set. Toward UserInfo, bindMobile is not copied and sex goes through Sex.findByValue.
 */
package pro.simba.data.source.user.mapper;

import cn.calnotra.bean.UserInfoBean;

import pro.simba.imsdk.types.Sex;
import pro.simba.imsdk.types.UserInfo;

/**
 * IM用户信息与界面用户信息之间的转换
 */
public class UserDataMapper {

    public static UserInfoBean transUserInfo(UserInfo data) {
        if (data == null) {
            return null;
        }
        UserInfoBean bean = new UserInfoBean();
        bean.userid = data.getUserNumber();
        bean.nickname = data.getNickName();
        bean.sign = data.getPersonalSignature();
        bean.realName = data.getRealName();
        bean.faceUrl = data.getAvatar();
        bean.mobile = data.getMobile();
        bean.bindMobile = data.getMobile();
        bean.homePhone = data.getHomeTelephone();
        bean.email = data.getEmail();
        bean.birthday = data.getBirthday();
        // With no sex set, bean.sex keeps the value UserInfoBean starts with.
        if (data.getSex() != null)
            bean.sex = data.getSex().getValue();
        // Called after every field is copied.
        bean.initPinYin();
        return bean;
    }

    public static UserInfo transUserInfoBean(UserInfoBean bean) {
        if (bean == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.setUserNumber(bean.userid);
        info.setNickName(bean.nickname);
        info.setPersonalSignature(bean.sign);
        info.setRealName(bean.realName);
        info.setAvatar(bean.faceUrl);
        info.setMobile(bean.mobile);
        info.setHomeTelephone(bean.homePhone);
        info.setEmail(bean.email);
        info.setBirthday(bean.birthday);
        info.setSex(Sex.findByValue(bean.sex));
        return info;
    }
}
