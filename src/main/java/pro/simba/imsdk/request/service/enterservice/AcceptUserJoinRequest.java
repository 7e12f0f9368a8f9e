/*
 * Approves a user's request to join an enterprise through EnterService's acceptUserJoin. User
 * number, apply code and enterprise id are sent as positional strings, and the BaseResult is
 * emitted through applySchedulers.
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
 * 同意用户申请加入企业
 */
public class AcceptUserJoinRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "acceptUserJoin";
    public final static String SERVICENAME = EnterService.class.getName();

    public AcceptUserJoinRequest() {
        super();
    }

    /**
     * 同意用户加入企业
     */
    public Observable<BaseResult> acceptUserJoin(final int userNumber, final String applyCode, final int enterId) {
        return wrap(() -> {
            // Here the user number comes first and the enterprise id last, the reverse of the
            // invite-accept request, so the sequence of adds here defines positions independently
            // of that call.
            List<String> paramValueList = new ArrayList<String>(3);
            paramValueList.add(userNumber + "");
            paramValueList.add(applyCode);
            paramValueList.add(enterId + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
