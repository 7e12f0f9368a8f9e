/*
 * Checks a verification code during registration through the user service and emits a
 * CheckVerificationResult. The lambda given to wrap sends the mobile, the identification code and
 * the code itself through AotImClient.remoteInvoke. It returns what waitNetWorkProcess yields for
 * the request id, and applySchedulers is composed on top.
 */
package pro.simba.imsdk.request.service.userservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.UserService;

import rx.Observable;

/**
 * 注册时校验验证码
 */
public class CheckVerificationCodeForRegRequest extends RxBaseRequest<CheckVerificationResult> {

    public final static String METHODNAME = "checkVerificationCodeForReg";
    public final static String SERVICENAME = UserService.class.getName();

    public CheckVerificationCodeForRegRequest() {
        super();
    }

    /**
     * 注册时校验验证码
     */
    public Observable<CheckVerificationResult> checkVerificationCodeForReg(final String mobile, final String identificationCode, final String validCode) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(3);
            // The order is mobile, identificationCode, validCode, and all three are added
            // unchanged, nulls included.
            paramValueList.add(mobile);
            paramValueList.add(identificationCode);
            paramValueList.add(validCode);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, CheckVerificationResult.class);
        }).compose(applySchedulers());
    }
}
