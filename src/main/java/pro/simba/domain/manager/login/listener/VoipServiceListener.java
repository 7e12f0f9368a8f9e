package pro.simba.domain.manager.login.listener;

import cn.calnotra.service.OptToMainServiceTool;

import pro.simba.domain.manager.login.LoginManager;

/**
 * 登录成功后初始化VoIP服务
 */
public class VoipServiceListener implements ILoginListener {
    @Override
    public void onLoginSuccee(LoginManager.UserLoginResult userLoginResult) {
        OptToMainServiceTool.initTimeLimit();
    }

    @Override
    public void onLoginFail() {
    }
}
