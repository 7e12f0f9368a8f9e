/*
 * Use case that builds the request for the current user's info; it takes no parameters, so the
 * Void argument is ignored.
 */
package pro.simba.domain.interactor.user;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.UserInfoResult;
import pro.simba.imsdk.request.service.userservice.GetUserInfoRequest;

import rx.Observable;

/**
 * 获取当前用户的个人信息
 */
public class GetUserInfo extends UseCase<UserInfoResult, Void> {

    @Override
    protected Observable<UserInfoResult> buildUseCaseObservable(Void params) {
        return new GetUserInfoRequest().getUserInfo();
    }
}
