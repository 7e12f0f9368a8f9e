/*
 * Binds a mobile number to the current account through the user service and emits a BaseResult.
 * The lambda given to wrap sends three strings through AotImClient.remoteInvoke and returns what
 * waitNetWorkProcess yields for the request id. applySchedulers is composed on top.
 */
package pro.simba.imsdk.request.service.userservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.UserService;

import rx.Observable;

/**
 * 绑定手机号
 */
public class AccountBindingRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "accountBinding";
    public final static String SERVICENAME = UserService.class.getName();

    public AccountBindingRequest() {
        super();
    }

    /**
     * 绑定手机号
     */
    public Observable<BaseResult> accountBinding(final String mobile, final String code, final String identificationCode) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(3);
            // The order is mobile, code, identificationCode. The verification-check requests put
            // identificationCode second instead.
            paramValueList.add(mobile);
            paramValueList.add(code);
            paramValueList.add(identificationCode);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
