/*
 * Checks a password before binding a mobile number by sending it as the only argument of the
 * remote validatePwdForAccountBinding method. It waits for a ValidatePwdResult, with
 * applySchedulers composed onto the result.
 */
package pro.simba.imsdk.request.service.userservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.ValidatePwdResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.UserService;

import rx.Observable;

/**
 * 绑定手机号前校验密码
 */
public class ValidatePwdForAccountBindingRequest extends RxBaseRequest<ValidatePwdResult> {

    public final static String METHODNAME = "validatePwdForAccountBinding";
    public final static String SERVICENAME = UserService.class.getName();

    public ValidatePwdForAccountBindingRequest() {
        super();
    }

    /**
     * 绑定手机号前校验密码
     */
    public Observable<ValidatePwdResult> validatePwdForAccountBinding(final String password) {
        return wrap(() -> {
            // The password goes into the list unchanged; no local length or format check is made.
            List<String> paramValueList = new ArrayList<String>(1);
            paramValueList.add(password);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, ValidatePwdResult.class);
        }).compose(applySchedulers());
    }
}
