/*
 * Contract for setting a password while registering through third-party login: the presenter
 * registers the user with the third-party id, mobile, name, password, avatar, sex and sid, and can
 * cancel the request.
 */
package cn.calnotra.activitys.sso.setpwd;

import android.app.Activity;

/**
 * 第三方登录注册时设置密码：界面与 Presenter 的约定
 */
public interface SsoPwdSetContract {

    interface View {
        void setPresenter(Presenter presenter);

        Activity getActivity();
    }

    interface Presenter {
        void userRegisterForThirdLogin(String type, String thirdUserId, String mobile, String userName,
                                       String pwd, String headImg, int sex, String sid);

        void cancleRequest();
    }
}
