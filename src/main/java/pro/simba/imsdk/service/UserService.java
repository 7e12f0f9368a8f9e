/*
 * Declares the native user calls whose method names match the METHODNAME strings used by the
 * request classes in the userservice package. For the requests that build string lists, the
 * parameter order here matches the order of that list.
 */
package pro.simba.imsdk.service;

import java.util.ArrayList;

import pro.simba.imsdk.types.UserInfo;

/**
 * 用户服务（imsdk 本地库实现）。每个方法返回请求 Id，结果经 IUserServiceHandler 回调
 */
public final class UserService {

    /**
     * Takes no arguments; GetUserInfoRequest sends an empty parameter list for it.
     */
    public native static int getUserInfo();

    /**
     * userNumber is an int here, so GetPublicInfoRequest skips the call for long numbers outside
     * int range, e.g. 2147483648.
     */
    public native static int getPublicInfo(int userNumber);

    public native static int editAvatar(String avatarUrl);

    /**
     * Takes a list of int user numbers, the same element type that
     * GetUserBindingInfosRequest.Param uses.
     */
    public native static int getUserBindingInfos(ArrayList<Integer> userNumbers);

    /**
     * 绑定手机号
     */
    public native static int accountBinding(String mobile, String code, String identificationCode);

    /**
     * 注册时校验验证码
     */
    public native static int checkVerificationCodeForReg(String mobile, String identificationCode, String validCode);

    /**
     * 重置密码时校验验证码
     */
    public native static int checkVerificationCodeForResetPwd(String mobile, String identificationCode, String validCode);

    /**
     * 修改用户信息
     */
    public native static int editUserInfo(UserInfo userInfo);

    /**
     * 重置密码
     */
    public native static int resetPwd(String mobile, String commitKey, long userNumber, String password);

    /**
     * 发送绑定手机号验证码
     */
    public native static int sendVerificationCodeForAccountBinding(String mobile, String commitKey);

    /**
     * 发送注册验证码
     */
    public native static int sendVerificationCodeForReg(String mobile);

    /**
     * 发送重置密码验证码
     */
    public native static int sendVerificationCodeForResetPwd(String mobile, String platform);

    /**
     * 注册时设置密码
     */
    public native static int setPwdForReg(String mobile, String commitKey, long userNumber, String userName, String password);

    /**
     * 修改密码
     */
    public native static int updatePassword(String oldPassword, String newPassword);

    /**
     * 绑定手机号前校验密码
     */
    public native static int validatePwdForAccountBinding(String password);
}
