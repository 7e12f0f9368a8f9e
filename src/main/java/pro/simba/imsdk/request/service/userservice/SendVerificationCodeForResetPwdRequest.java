/*
 * Requests a password-reset verification code by sending the mobile number and a platform string
 * to the remote sendVerificationCodeForResetPwd method. It waits for a VerificationResult and
 * composes applySchedulers, and it shares VerificationResult with the registration request.
 */
package pro.simba.imsdk.request.service.userservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.VerificationResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.UserService;

import rx.Observable;

/**
 * 发送重置密码验证码
 */
public class SendVerificationCodeForResetPwdRequest extends RxBaseRequest<VerificationResult> {

    public final static String METHODNAME = "sendVerificationCodeForResetPwd";
    public final static String SERVICENAME = UserService.class.getName();

    public SendVerificationCodeForResetPwdRequest() {
        super();
    }

    /**
     * 发送重置密码验证码
     */
    public Observable<VerificationResult> sendVerificationCodeForResetPwd(final String mobile, final String platform) {
        return wrap(() -> {
            // Order matters: the values are sent by position, mobile then platform, as in
            // UserService.sendVerificationCodeForResetPwd.
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(mobile);
            paramValueList.add(platform);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, VerificationResult.class);
        }).compose(applySchedulers());
    }
}
