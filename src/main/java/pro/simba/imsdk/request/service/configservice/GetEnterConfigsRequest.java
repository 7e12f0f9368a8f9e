/*
 * Fetches configuration for a set of enterprise ids. The ids are placed in a Param object,
 * serialized with toJsonString and sent through remoteInvokeParam rather than a positional string
 * list. The reply is read as EnterConfigsResult, and the Observable uses the applySchedulersEnter
 * transformer.
 */
package pro.simba.imsdk.request.service.configservice;

import java.util.ArrayList;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.EnterConfigsResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.ConfigService;

import rx.Observable;

/**
 * 获取企业的服务配置
 */
public class GetEnterConfigsRequest extends RxBaseRequest<EnterConfigsResult> {

    public final static String METHODNAME = "getEnterConfigs";
    /**
     * getSimpleName yields just "ConfigService", without the package prefix that getName gives in
     * the list-based ConfigService requests.
     */
    public final static String SERVICENAME = ConfigService.class.getSimpleName();

    /**
     * 经 remoteInvokeParam 以 JSON 传给服务的参数
     */
    public static class Param {
        public ArrayList<Integer> enterIds;
    }

    public GetEnterConfigsRequest() {
        super();
    }

    public Observable<EnterConfigsResult> getEnterConfigs(final ArrayList<Integer> enterIds) {
        return wrap(() -> {
            Param param = new Param();
            // The caller's list is stored by reference, not copied, so changes made to it before
            // toJsonString runs are what gets serialized.
            param.enterIds = enterIds;
            int reqid = AotImClient.getInstance().remoteInvokeParam(SERVICENAME, METHODNAME, toJsonString(param));
            return waitNetWorkProcess(reqid, EnterConfigsResult.class);
        }).compose(applySchedulersEnter());
    }
}
