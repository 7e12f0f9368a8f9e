/*
 * Fetches a business notification template by type code and version, waiting on the reqid for a
 * BizTemplateResult on the IO scheduler variant.
 */
package pro.simba.imsdk.request.service.biznotifyservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BizTemplateResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.BizNotifyService;

import rx.Observable;

/**
 * 获取业务通知模板
 */
public class GetBizTemplateRequest extends RxBaseRequest<BizTemplateResult> {

    public final static String METHODNAME = "getBizTemplate";
    public final static String SERVICENAME = BizNotifyService.class.getName();

    public GetBizTemplateRequest() {
        super();
    }

    /**
     * 获取业务通知模板
     */
    public Observable<BizTemplateResult> getBizTemplate(final String typeCode, final short version) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(typeCode);
            // A short version such as 12 is sent as "12", after typeCode, so both parameters
            // travel as strings.
            paramValueList.add(version + "");
            // Nothing guards against duplicate calls here; each invocation gets a fresh reqid from
            // remoteInvoke.
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BizTemplateResult.class);
        }).compose(applySchedulersIo());
    }
}
