/*
 * On an OK reply, maps the public info to a UserInfoBean, upserts it into the user table, saves
 * the avatar URL to the image cache and then clears that user's entry in the user cache.
 */
package pro.simba.domain.interactor.user.subscribe;

import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.cache.UserImageCacheManager;
import cn.calnotra.db.DaoFactory;

import java.util.Collections;

import pro.simba.data.source.user.mapper.UserPublicInfoDataMapper;
import pro.simba.db.person.bean.UserImageTable;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.PublicInfoResult;
import pro.simba.utils.mapper.UserInfoMapper;

/**
 * 保存获取到的用户公开信息(昵称、头像、签名)
 */
public class GetPublicInfoSubscribe extends DefaultSubscriber<PublicInfoResult> {

    @Override
    public void onNext(PublicInfoResult publicInfoResult) {
        if (publicInfoResult != null && publicInfoResult.getResultCode() == Constant.OK && publicInfoResult.getResult() != null) {
            UserInfoBean bean = UserPublicInfoDataMapper.transUserInfo(publicInfoResult.getResult());
            // The DAO call takes a list, so the single row is wrapped in a singleton list.
            DaoFactory.getInstance().getUserInfoDao().insertOrUpdateUserPublicInfo(
                    Collections.singletonList(UserInfoMapper.userInfoBean2UserInfoTable(bean)));
            // The image row pairs the mapped bean's userid with its faceUrl.
            UserImageCacheManager.getInstance().saveUserImage(new UserImageTable(bean.userid, bean.faceUrl));
            UserCacheManager.getInstance().clearByUserid(bean.userid);
        }
    }
}
