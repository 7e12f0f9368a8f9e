/*
 * Fetches one config entry by url type and int version, waits for a ConfigResult by reqid, and
 * composes with applySchedulers rather than the IO variant that the business notification requests
 * use.
 */
package pro.simba.imsdk.request.service.configservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.ConfigResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.ConfigService;

import rx.Observable;

/**
 * 获取一项服务配置（按地址类型）
 */
public class GetConfigRequest extends RxBaseRequest<ConfigResult> {

    public final static String METHODNAME = "getConfig";
    public final static String SERVICENAME = ConfigService.class.getName();

    public GetConfigRequest() {
        super();
    }

    /**
     * 获取一项服务配置
     */
    public Observable<ConfigResult> getConfig(final String urlType, final int version) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(urlType);
            // An int version such as 12 is sent as "12", after urlType.
            paramValueList.add(version + "");
            // No lock is taken, so repeated calls each get their own reqid.
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, ConfigResult.class);
        }).compose(applySchedulers());
    }
}
