/*
 * Fetches the industry list from ConfigService's getIndustrys remote method with no arguments. It
 * waits on the request id inside wrap, decodes the reply into IndustrysResult and composes the
 * Observable with applySchedulers.
 */
package pro.simba.imsdk.request.service.configservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.IndustrysResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.ConfigService;

import rx.Observable;

/**
 * 获取行业列表
 */
public class GetIndustrysRequest extends RxBaseRequest<IndustrysResult> {

    public final static String METHODNAME = "getIndustrys";
    public final static String SERVICENAME = ConfigService.class.getName();

    public GetIndustrysRequest() {
        super();
    }

    /**
     * 获取行业列表
     */
    public Observable<IndustrysResult> getIndustrys() {
        return wrap(() -> {
            // The 1 is only the initial capacity; nothing is added, so remoteInvoke receives an
            // empty parameter list.
            List<String> paramValueList = new ArrayList<String>(1);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, IndustrysResult.class);
        }).compose(applySchedulers());
    }
}
