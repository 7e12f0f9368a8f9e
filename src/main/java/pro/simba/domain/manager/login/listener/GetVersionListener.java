/*
 * On a successful login, reads the app's version name and asks the server for the latest version,
 * giving the same string to both the request and GetLatestSubscriber. A failed login does nothing.
 */
package pro.simba.domain.manager.login.listener;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.util.PackUtils;

import pro.simba.domain.interactor.config.subscriber.GetLatestSubscriber;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.imsdk.request.service.configservice.GetLatestVersionRequest;

/**
 * 登录成功后检查新版本
 */
public class GetVersionListener implements ILoginListener {
    @Override
    public void onLoginSuccee(LoginManager.UserLoginResult userLoginResult) {
        String currentVersion = PackUtils.getVersionName(SimbaApplication.mContext);
        new GetLatestVersionRequest().getLatestVersion(currentVersion)
                .subscribe(new GetLatestSubscriber(currentVersion));
    }

    @Override
    public void onLoginFail() {
    }
}
