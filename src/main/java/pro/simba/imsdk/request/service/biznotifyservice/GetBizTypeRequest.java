/*
 * Fetches a business notification type by type code and version and waits on the reqid for a
 * BizTypeResult, composed with applySchedulersIo.
 */
package pro.simba.imsdk.request.service.biznotifyservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BizTypeResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.BizNotifyService;

import rx.Observable;

/**
 * 获取业务通知类型
 */
public class GetBizTypeRequest extends RxBaseRequest<BizTypeResult> {

    public final static String METHODNAME = "getBizType";
    public final static String SERVICENAME = BizNotifyService.class.getName();

    public GetBizTypeRequest() {
        super();
    }

    /**
     * 获取业务通知类型
     */
    public Observable<BizTypeResult> getBizType(final String typeCode, final short version) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(typeCode);
            // The short version is turned into its decimal string, so 2 becomes "2", placed after
            // typeCode.
            paramValueList.add(version + "");
            // No uri lock is taken, so concurrent calls for one type code each send their own
            // request.
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BizTypeResult.class);
        }).compose(applySchedulersIo());
    }
}
