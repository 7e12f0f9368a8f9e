package pro.simba.imsdk.service;

import java.util.ArrayList;

/**
 * 登录鉴权服务（imsdk 本地库实现）。每个方法返回请求 Id，结果经 IAuthServiceHandler 回调
 */
public final class AuthService {

    /**
     * 用已保存的 token 与私钥鉴权登录，结果回调 onLoginResult
     */
    public native static int Authentication(long userNumber, String token, String privateKey);

    /**
     * 账号密码登录，结果回调 onLoginResult
     */
    public native static int loginWithAccountPwd(String account, String password);

    /**
     * 手机验证码登录(手机号、发送验证码时得到的识别码、用户输入的验证码)，结果回调 onLoginResult
     */
    public native static int loginWithVerificationCode(String mobile, String identificationCode, String verificationCode);

    /**
     * 发送登录验证码
     */
    public native static int sendVerificationCodeForLogin(String mobile);

    /**
     * 退出登录
     */
    public native static int logout();

    /**
     * 获取隐私设置
     */
    public native static int getUserPrivacy();

    /**
     * 修改隐私设置
     */
    public native static int editUserPrivacy(ArrayList<Integer> userPrivacies);
}
