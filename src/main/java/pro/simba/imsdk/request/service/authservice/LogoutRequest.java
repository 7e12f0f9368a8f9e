/*
 * Sends logout with an empty parameter list and waits on the returned reqid for a plain
 * BaseResult, composed with applySchedulers rather than the login variant.
 */
package pro.simba.imsdk.request.service.authservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.AuthService;

import rx.Observable;

/**
 * 退出登录
 */
public class LogoutRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "logout";
    public final static String SERVICENAME = AuthService.class.getName();

    public LogoutRequest() {
        super();
    }

    /**
     * 退出登录
     */
    public Observable<BaseResult> logout() {
        return wrap(() -> {
            // Capacity 1 only sizes the list; nothing is added, so the call carries no parameters.
            List<String> paramValueList = new ArrayList<String>(1);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
