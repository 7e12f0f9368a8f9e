/*
 * Approves a user's request to join a group. acceptUserApplyGroup sends three positional arguments
 * to the group service and converts the reply for the returned request id into a BaseResult
 * through waitNetWorkProcess.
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
 * 同意用户申请加群
 */
public class AcceptUserApplyGroupRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "acceptUserApplyGroup";
    public final static String SERVICENAME = GroupService.class.getName();

    public AcceptUserApplyGroupRequest() {
        super();
    }

    /**
     * 同意用户申请加群
     */
    public Observable<BaseResult> acceptUserApplyGroup(final int userNumber, final String applyCode, final int groupNumber) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(3);
            // The arguments are sent as groupNumber, userNumber, applyCode, which differs from the
            // parameter order userNumber, applyCode, groupNumber. For example group 300, user 12
            // and code "c" go out as "300", "12", "c".
            paramValueList.add(groupNumber + "");
            paramValueList.add(userNumber + "");
            paramValueList.add(applyCode);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
