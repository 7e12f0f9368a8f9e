/*
 * Asks the auth service to send a login code to one mobile number and waits on the returned reqid
 * for a VerificationCodeResult. It touches neither the stop flag nor any lock, and it composes
 * with applySchedulers.
 */
package pro.simba.imsdk.request.service.authservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.VerificationCodeResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.AuthService;

import rx.Observable;

/**
 * 发送登录验证码
 */
public class SendVerificationCodeForLoginRequest extends RxBaseRequest<VerificationCodeResult> {

    public final static String METHODNAME = "sendVerificationCodeForLogin";
    public final static String SERVICENAME = AuthService.class.getName();

    public SendVerificationCodeForLoginRequest() {
        super();
    }

    /**
     * 发送登录验证码
     */
    public Observable<VerificationCodeResult> sendVerificationCodeForLogin(final String mobile) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            // The mobile string is sent as given; a null would be added to the list, not rejected
            // here.
            paramValueList.add(mobile);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, VerificationCodeResult.class);
        }).compose(applySchedulers());
    }
}
