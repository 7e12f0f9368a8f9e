/*
 * Logs the user out. Building the observable first clears the auth flag, which happens inside
 * execute before the request runs. As a result, any subscriber checking DefaultSubscriber.isCancel
 * stops at once. The observable then returned is the server logout request.
 */
package pro.simba.domain.interactor.auth;

import pro.simba.domain.interactor.UseCase;
import pro.simba.domain.manager.userstatus.UserLoginStatusManager;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.authservice.LogoutRequest;

import rx.Observable;

/**
 * 退出登录
 */
public class Logout extends UseCase<BaseResult, Void> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Void params) {
        UserLoginStatusManager.getInstance().setAuth(false);
        return new LogoutRequest().logout();
    }
}
