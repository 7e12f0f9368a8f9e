/*
 * Fetches the signed-in user's information by invoking the remote getUserInfo method with no
 * arguments and waiting for the reply as UserInfoResult. It composes applySchedulersIo, the
 * background-thread variant.
 */
package pro.simba.imsdk.request.service.userservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.UserInfoResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.UserService;

import rx.Observable;

/**
 * 获取当前登录用户的信息
 */
public class GetUserInfoRequest extends RxBaseRequest<UserInfoResult> {

    public final static String METHODNAME = "getUserInfo";
    public final static String SERVICENAME = UserService.class.getName();

    public GetUserInfoRequest() {
        super();
    }

    /**
     * 获取当前用户信息
     */
    public Observable<UserInfoResult> getUserInfo() {
        return wrap(() -> {
            // The list stays empty; the capacity of 1 is only an allocation hint.
            List<String> paramValueList = new ArrayList<String>(1);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, UserInfoResult.class);
        }).compose(applySchedulersIo());
    }
}
