/*
 * Fetches service configuration for a given version through ConfigService's getConfigsNoLogin
 * remote method. The lambda handed to wrap sends the version as a one-element string list, then
 * waits on the request id that remoteInvoke returns. The resulting Observable is composed with
 * applySchedulersIo.
 */
package pro.simba.imsdk.request.service.configservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.ConfigsResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.ConfigService;

import rx.Observable;

/**
 * 未登录时获取服务配置
 */
public class GetConfigsNoLoginRequest extends RxBaseRequest<ConfigsResult> {

    public final static String METHODNAME = "getConfigsNoLogin";
    public final static String SERVICENAME = ConfigService.class.getName();

    public GetConfigsNoLoginRequest() {
        super();
    }

    /**
     * 未登录时获取服务配置
     */
    public Observable<ConfigsResult> getConfigsNoLogin(final int version) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            // The int is sent as its decimal text, so version 5 goes over as "5".
            paramValueList.add(version + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, ConfigsResult.class);
        }).compose(applySchedulersIo());
    }
}
