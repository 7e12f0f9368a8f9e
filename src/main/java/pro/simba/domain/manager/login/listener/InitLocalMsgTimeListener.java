package pro.simba.domain.manager.login.listener;

import pro.simba.domain.manager.login.LoginManager;
import pro.simba.domain.manager.message.SessionTimeStampManager;

/**
 * 登录成功后从本地库加载各会话的消息同步时间
 */
public class InitLocalMsgTimeListener implements ILoginListener {
    @Override
    public void onLoginSuccee(LoginManager.UserLoginResult userLoginResult) {
        SessionTimeStampManager.getInstance().load();
    }

    @Override
    public void onLoginFail() {
    }
}
