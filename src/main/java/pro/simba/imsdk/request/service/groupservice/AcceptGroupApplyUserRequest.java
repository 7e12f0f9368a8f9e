/*
 * Accepts an invitation to join a group by calling the group service's acceptGroupInviteUser
 * method. The arguments are sent positionally, and waitNetWorkProcess resolves the request id from
 * remoteInvoke into a BaseResult.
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
 * 接受群邀请
 */
public class AcceptGroupApplyUserRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "acceptGroupInviteUser";
    public final static String SERVICENAME = GroupService.class.getName();

    public AcceptGroupApplyUserRequest() {
        super();
    }

    /**
     * 接受群邀请
     */
    public Observable<BaseResult> acceptGroupApplyUser(final String invitationCode, final long groupNumber, final int userNumber) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(3);
            // The arguments are sent as userNumber, groupNumber, invitationCode, the reverse of
            // the method's parameter order. Reordering these adds changes which value the service
            // reads in each slot.
            paramValueList.add(userNumber + "");
            paramValueList.add(groupNumber + "");
            paramValueList.add(invitationCode);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
