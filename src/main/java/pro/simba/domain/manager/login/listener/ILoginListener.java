/*
 * Callback pair for the login outcome: success passes the login result, and failure passes
 * nothing.
 */
package pro.simba.domain.manager.login.listener;

import pro.simba.domain.manager.login.LoginManager;

/**
 * 登录结果监听，登录成功后各模块在此做初始化
 */
public interface ILoginListener {
    void onLoginSuccee(LoginManager.UserLoginResult userLoginResult);

    void onLoginFail();
}
