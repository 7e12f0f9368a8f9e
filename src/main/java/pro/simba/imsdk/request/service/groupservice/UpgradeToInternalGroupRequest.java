/*
 * Turns a group into an internal group through the group service and emits a BaseResult. The
 * lambda given to wrap sends the group number and enterId as two positional strings through
 * AotImClient.remoteInvoke. It returns what waitNetWorkProcess yields for the request id, and
 * applySchedulers is composed on top.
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
 * 转为内部群
 */
public class UpgradeToInternalGroupRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "upgradeToInternalGroup";
    public final static String SERVICENAME = GroupService.class.getName();

    public UpgradeToInternalGroupRequest() {
        super();
    }

    /**
     * 转为内部群
     */
    public Observable<BaseResult> upgradeToInternalGroup(final long groupNumber, final long enterId) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            // The group comes before enterId, so (42, 5) sends ["42", "5"].
            paramValueList.add(groupNumber + "");
            paramValueList.add(enterId + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
