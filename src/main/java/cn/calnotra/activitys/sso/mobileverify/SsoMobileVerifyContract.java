/*
 * Contract for binding a phone number during third-party login: the presenter sends and checks a
 * verification code, and the view starts its countdown once a code has been requested.
 */
package cn.calnotra.activitys.sso.mobileverify;

/**
 * 第三方登录绑定手机：界面与 Presenter 的约定
 */
public interface SsoMobileVerifyContract {

    interface View {
        void setPresenter(Presenter presenter);

        /** 获取验证码后开始倒计时 */
        void startTimeCount(int millisInFuture, int countDownInterval);
    }

    interface Presenter {
        void sendThirdLoginValidCode(String mobile, String sid);

        void checkThirdLoginValidCode(String type, String thirdUserId, String mobile, String validCode, String sid);

        void cancelRequest();
    }
}
