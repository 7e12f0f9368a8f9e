/*
 * Removes a member from an enterprise by calling EnterService's leaveEnterFromEnter with
 * enterprise id and user number, emitting the BaseResult through applySchedulers.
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
 * 将成员移出企业
 */
public class LeaveEnterFromEnterRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "leaveEnterFromEnter";
    public final static String SERVICENAME = EnterService.class.getName();

    public LeaveEnterFromEnterRequest() {
        super();
    }

    /**
     * 将成员移出企业
     */
    public Observable<BaseResult> leaveEnterFromEnter(final long enterId, final long userNumber) {
        return wrap(() -> {
            // There are two slots, enterprise id first and then the member's user number, both as
            // decimal text; the user-initiated leave request sends only the enterprise id.
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(enterId + "");
            paramValueList.add(userNumber + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
