/*
 * Requests a verification code for binding a mobile number. It sends the mobile and the commit key
 * to the remote sendVerificationCodeForAccountBinding method and waits for a
 * SendVerificationCodeResult, with applySchedulers composed onto the returned Observable.
 */
package pro.simba.imsdk.request.service.userservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.SendVerificationCodeResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.UserService;

import rx.Observable;

/**
 * 发送绑定手机号验证码
 */
public class SendVerificationCodeForAccountBindingRequest extends RxBaseRequest<SendVerificationCodeResult> {

    public final static String METHODNAME = "sendVerificationCodeForAccountBinding";
    public final static String SERVICENAME = UserService.class.getName();

    public SendVerificationCodeForAccountBindingRequest() {
        super();
    }

    /**
     * 发送绑定手机号验证码
     */
    public Observable<SendVerificationCodeResult> sendVerificationCodeForAccountBinding(final String mobile, final String commitKey) {
        return wrap(() -> {
            // Values are positional: mobile first, then commitKey, matching
            // UserService.sendVerificationCodeForAccountBinding. A null argument is added to the
            // list as a null element rather than rejected here.
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(mobile);
            paramValueList.add(commitKey);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, SendVerificationCodeResult.class);
        }).compose(applySchedulers());
    }
}
