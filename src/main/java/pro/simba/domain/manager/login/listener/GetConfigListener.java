/*
 * On a successful login, requests the configs with argument 0 and hands the reply to
 * GetConfigsSubscriber; a failed login does nothing.
 */
package pro.simba.domain.manager.login.listener;

import pro.simba.domain.interactor.config.subscriber.GetConfigsSubscriber;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.imsdk.request.service.configservice.GetConfigsRequest;

/**
 * 登录成功后获取登录后的配置信息
 */
public class GetConfigListener implements ILoginListener {
    @Override
    public void onLoginSuccee(LoginManager.UserLoginResult userLoginResult) {
        // Subscribing here starts the request, and nothing is kept that could cancel it.
        new GetConfigsRequest().getConfigs(0).subscribe(new GetConfigsSubscriber());
    }

    @Override
    public void onLoginFail() {
    }
}
