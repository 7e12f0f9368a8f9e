package pro.simba.domain.manager.login.listener;

import cn.calnotra.activitys.push.PushClient;
import cn.calnotra.data.GlobalVarData;

import pro.simba.domain.manager.login.LoginManager;

/**
 * 登录成功后向推送平台订阅当前用户
 */
public class PushRegistListener implements ILoginListener {
    @Override
    public void onLoginSuccee(LoginManager.UserLoginResult userLoginResult) {
        PushClient.getInstance().subscribeMPS(GlobalVarData.getInstance().getCurrentSimbaIdStr());
    }

    @Override
    public void onLoginFail() {
    }
}
