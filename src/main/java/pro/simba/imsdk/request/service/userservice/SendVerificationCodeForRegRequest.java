/*
 * Requests a registration verification code by sending the mobile number as the single argument of
 * the remote sendVerificationCodeForReg method. It waits for a VerificationResult and composes
 * applySchedulers.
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
 * 发送注册验证码
 */
public class SendVerificationCodeForRegRequest extends RxBaseRequest<VerificationResult> {

    public final static String METHODNAME = "sendVerificationCodeForReg";
    public final static String SERVICENAME = UserService.class.getName();

    public SendVerificationCodeForRegRequest() {
        super();
    }

    /**
     * 发送注册验证码
     */
    public Observable<VerificationResult> sendVerificationCodeForReg(final String mobile) {
        return wrap(() -> {
            // Nothing here checks the mobile's format; it is passed through as given, and a null
            // value becomes a null list element.
            List<String> paramValueList = new ArrayList<String>(1);
            paramValueList.add(mobile);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, VerificationResult.class);
        }).compose(applySchedulers());
    }
}
