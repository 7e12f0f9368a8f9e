/*
 * Removes a user's group-manager role. The group number and the user number, both ints, go as text
 * in that order to cancelManager. The reply for the request id from remoteInvoke becomes a
 * BaseResult via waitNetWorkProcess.
 */
package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.GroupService;

import rx.Observable;

/**
 * 取消群管理员
 */
public class CancelManagerRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "cancelManager";
    public final static String SERVICENAME = GroupService.class.getName();

    public CancelManagerRequest() {
        super();
    }

    /**
     * 取消群管理员
     */
    public Observable<BaseResult> cancelManager(final int groupNumber, final int userNumber) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            // For example group 300 and user 12 are sent as "300" then "12".
            paramValueList.add(groupNumber + "");
            paramValueList.add(userNumber + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
