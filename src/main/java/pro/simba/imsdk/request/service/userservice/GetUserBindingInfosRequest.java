/*
 * Fetches binding information for a list of user numbers. Unlike the other user requests, the
 * numbers go into a Param object, which is serialized with toJsonString and sent through
 * remoteInvokeParam. No scheduler transformer is composed onto the returned Observable.
 */
package pro.simba.imsdk.request.service.userservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.UserBindingInfosResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.UserService;

import rx.Observable;

/**
 * 获取用户的绑定信息（手机号等）
 */
public class GetUserBindingInfosRequest extends RxBaseRequest<UserBindingInfosResult> {

    public final static String METHODNAME = "getUserBindingInfos";
    public final static String SERVICENAME = UserService.class.getSimpleName();

    /**
     * 经 remoteInvokeParam 以 JSON 传给服务的参数
     */
    public static class Param {
        public ArrayList<Integer> userNumbers;
    }

    public GetUserBindingInfosRequest() {
        super();
    }

    public Observable<UserBindingInfosResult> getUserBindingInfos(final List<Integer> userNumbers) {
        return wrap(() -> {
            Param param = new Param();
            // The list is copied because the field is declared as ArrayList. A null list throws
            // NullPointerException here, inside the lambda.
            param.userNumbers = new ArrayList<>(userNumbers);
            int reqid = AotImClient.getInstance().remoteInvokeParam(SERVICENAME, METHODNAME, toJsonString(param));
            return waitNetWorkProcess(reqid, UserBindingInfosResult.class);
        });
    }
}
