/*
 * Login subscriber for code login. On an error and on a failed login result alike, it first runs
 * the parent LoginSubscriber handling and then posts a ValidCodeLoginFailedEvent on the default
 * EventBus.
 */
package pro.simba.domain.interactor.auth.subscriber;

import org.greenrobot.eventbus.EventBus;

import cn.calnotra.activitys.fragment.GetVerifyFragment;
import pro.simba.domain.manager.login.LoginManager;

/**
 * 验证码登录：从登录页发起，没有密码可保存；登录失败时通知验证码页面(关闭等待框，可再点下一步)
 */
public class VerificationCodeLoginSubscriber extends LoginSubscriber {

    public VerificationCodeLoginSubscriber(String userName) {
        super(userName, "", true);
    }

    @Override
    public void onError(Throwable e) {
        // The parent handling runs first, so the verification page is notified only after it.
        super.onError(e);
        EventBus.getDefault().post(new GetVerifyFragment.ValidCodeLoginFailedEvent());
    }

    @Override
    protected void onLoginFail(LoginManager.UserLoginResult userLoginResult) {
        super.onLoginFail(userLoginResult);
        EventBus.getDefault().post(new GetVerifyFragment.ValidCodeLoginFailedEvent());
    }
}
