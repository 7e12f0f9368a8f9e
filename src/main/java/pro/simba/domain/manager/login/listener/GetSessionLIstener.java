/*
 * On a successful login, requests the recent session list starting from the timestamp that
 * SessionTimeStampManager returns for arguments 0L and 0, and passes the reply to
 * GetSessionListSubscriber; a failed login does nothing.
 */
package pro.simba.domain.manager.login.listener;

import pro.simba.domain.interactor.im.subscriber.GetSessionListSubscriber;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.domain.manager.message.SessionTimeStampManager;
import pro.simba.imsdk.request.service.imservice.GetSessionListRequest;

/**
 * 登录成功后获取最近会话列表并同步离线消息
 */
public class GetSessionLIstener implements ILoginListener {
    @Override
    public void onLoginSuccee(LoginManager.UserLoginResult userLoginResult) {
        new GetSessionListRequest().getSessionList(SessionTimeStampManager.getInstance().getBeginTimestamp(0L, 0))
                .subscribe(new GetSessionListSubscriber());
    }

    @Override
    public void onLoginFail() {
    }
}
