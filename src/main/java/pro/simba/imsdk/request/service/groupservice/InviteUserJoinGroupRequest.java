/*
 * Invites one user into a group through the group service and emits an InviteGroupResult. The
 * lambda passed to wrap builds three positional strings and calls AotImClient.remoteInvoke. It
 * then returns what waitNetWorkProcess yields for the request id, and applySchedulers is composed
 * on top.
 */
package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.InviteGroupResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.GroupService;

import rx.Observable;

/**
 * 邀请用户加入群
 */
public class InviteUserJoinGroupRequest extends RxBaseRequest<InviteGroupResult> {

    public final static String METHODNAME = "inviteUserJoinGroup";
    public final static String SERVICENAME = GroupService.class.getName();

    public InviteUserJoinGroupRequest() {
        super();
    }

    /**
     * 邀请用户加入群
     */
    public Observable<InviteGroupResult> inviteUserJoinGroup(final long groupNumber, final long userNumber, final String reason) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(3);
            // Longs become decimal text, so group 10086 gives "10086"; the order is group, user,
            // reason.
            paramValueList.add(groupNumber + "");
            paramValueList.add(userNumber + "");
            // reason is added as is, so a null reason stays null in the list.
            paramValueList.add(reason);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, InviteGroupResult.class);
        }).compose(applySchedulers());
    }
}
