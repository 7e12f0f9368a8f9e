/*
 * Login listener that reloads EnterManager's identity map after a successful login; a failed login
 * does nothing.
 */
package pro.simba.domain.manager.login.listener;

import pro.simba.domain.manager.EnterManager;
import pro.simba.domain.manager.login.LoginManager;

/**
 * 登录成功后加载当前用户在各企业的管理员身份
 */
public class EnterManagerListener implements ILoginListener {
    @Override
    public void onLoginSuccee(LoginManager.UserLoginResult userLoginResult) {
        EnterManager.getInstance().initEnterManager();
    }

    @Override
    public void onLoginFail() {
    }
}
