/*
 * Applies to join a group and returns an ApplyGroupResult. The group number and a free-text reason
 * are sent positionally to applyUserJoinGroup, and waitNetWorkProcess resolves the request id from
 * remoteInvoke into that result type.
 */
package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.ApplyGroupResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.GroupService;

import rx.Observable;

/**
 * 申请加入群
 */
public class ApplyUserJoinGroupRequest extends RxBaseRequest<ApplyGroupResult> {

    public final static String METHODNAME = "applyUserJoinGroup";
    public final static String SERVICENAME = GroupService.class.getName();

    public ApplyUserJoinGroupRequest() {
        super();
    }

    /**
     * 申请加入群
     */
    public Observable<ApplyGroupResult> applyUserJoinGroup(final long groupNumber, final String reason) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(groupNumber + "");
            // The reason is passed through unchanged, so an empty or null reason reaches the
            // service as it is.
            paramValueList.add(reason);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, ApplyGroupResult.class);
        }).compose(applySchedulers());
    }
}
