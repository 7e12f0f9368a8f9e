/*
 * Requests a business notification group by code and version, then waits on the reqid for a
 * BizGroupResult, composed with applySchedulersIo.
 */
package pro.simba.imsdk.request.service.biznotifyservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BizGroupResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.BizNotifyService;

import rx.Observable;

/**
 * 获取业务通知分组
 */
public class GetBizGroupRequest extends RxBaseRequest<BizGroupResult> {

    public final static String METHODNAME = "getBizGroup";
    public final static String SERVICENAME = BizNotifyService.class.getName();

    public GetBizGroupRequest() {
        super();
    }

    /**
     * 获取业务通知分组
     */
    public Observable<BizGroupResult> getBizGroup(final String groupCode, final short version) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(groupCode);
            // The short version becomes its decimal text, so 7 becomes "7". Parameters go in
            // code-then-version order.
            paramValueList.add(version + "");
            // No lock is taken, so repeated calls for the same group code each send their own
            // request.
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BizGroupResult.class);
        }).compose(applySchedulersIo());
    }
}
