/*
 * Rejects a user's request to join an enterprise through EnterService's refuseUserJoin. User
 * number, apply code, enterprise id, a flag and a reason are sent as positional strings, and the
 * BaseResult is emitted through applySchedulers.
 */
package pro.simba.imsdk.request.service.enterservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.EnterService;

import rx.Observable;

/**
 * 拒绝用户申请加入企业
 */
public class RefuseUserJoinRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "refuseUserJoin";
    public final static String SERVICENAME = EnterService.class.getName();

    public RefuseUserJoinRequest() {
        super();
    }

    /**
     * 拒绝用户加入企业
     */
    public Observable<BaseResult> refuseUserJoin(final int userNumber, final String applyCode, final int enterId, final boolean denyFlag, final String reason) {
        return wrap(() -> {
            // The first three slots mirror the accept-join call, with the user number first and
            // the enterprise id third, and denyFlag and reason appended.
            List<String> paramValueList = new ArrayList<String>(5);
            paramValueList.add(userNumber + "");
            paramValueList.add(applyCode);
            paramValueList.add(enterId + "");
            // denyFlag is sent as "true" or "false".
            paramValueList.add(denyFlag + "");
            paramValueList.add(reason);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
