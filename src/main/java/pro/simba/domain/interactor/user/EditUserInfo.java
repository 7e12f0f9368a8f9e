/*
 * Sends the edited user info to the server and, on an OK reply, writes the same bean into the
 * local user table and the user cache.
 */
package pro.simba.domain.interactor.user;

import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.db.DaoFactory;

import pro.simba.data.source.user.mapper.UserDataMapper;
import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.userservice.EditUserInfoRequest;
import pro.simba.utils.mapper.UserInfoMapper;

import rx.Observable;

/**
 * 修改个人信息，成功后写入本地用户表
 */
public class EditUserInfo extends UseCase<BaseResult, EditUserInfo.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        final UserInfoBean user = params.userInfoBean;
        // The bean is mapped to the request type here. The local copy stored later is built from
        // the caller's bean, not from data returned by the server.
        return new EditUserInfoRequest().editUserInfo(UserDataMapper.transUserInfoBean(user))
                .doOnNext(baseResult -> {
                    if (baseResult != null && baseResult.getResultCode() == Constant.OK) {
                        DaoFactory.getInstance().getUserInfoDao().insert(UserInfoMapper.userInfoBean2UserInfoTable(user));
                        UserCacheManager.getInstance().put(user);
                    }
                });
    }

    public static class Params {
        public final UserInfoBean userInfoBean;

        private Params(UserInfoBean userInfoBean) {
            this.userInfoBean = userInfoBean;
        }

        public static Params toParams(UserInfoBean userInfoBean) {
            return new Params(userInfoBean);
        }
    }
}
