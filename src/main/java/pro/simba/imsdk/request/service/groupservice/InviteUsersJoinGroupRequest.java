/*
 * Invites several users into a group in one call and emits an InviteGroupsResult. The other
 * requests here send a list of strings, but this lambda fills a Param object instead. It
 * serialises the Param with toJsonString and sends that single string through
 * AotImClient.remoteInvokeParam. It then returns what waitNetWorkProcess yields for the request
 * id.
 */
package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.InviteGroupsResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.GroupService;

import rx.Observable;

/**
 * 邀请多个用户加入群
 */
public class InviteUsersJoinGroupRequest extends RxBaseRequest<InviteGroupsResult> {

    public final static String METHODNAME = "inviteUsersJoinGroup";
    /**
     * Uses getSimpleName, so the service name sent is the unqualified class name of GroupService.
     */
    public final static String SERVICENAME = GroupService.class.getSimpleName();

    /**
     * 经 remoteInvokeParam 以 JSON 传给服务的参数
     */
    public static class Param {
        public int groupNumber;
        public ArrayList<Integer> userNumbers;
        public String remark;
    }

    public InviteUsersJoinGroupRequest() {
        super();
    }

    public Observable<InviteGroupsResult> inviteUsersJoinGroup(final int groupNumber, final ArrayList<Integer> userNumbers, final String remark) {
        return wrap(() -> {
            Param param = new Param();
            param.groupNumber = groupNumber;
            // The caller's list is stored by reference, not copied, before serialisation.
            param.userNumbers = userNumbers;
            param.remark = remark;
            int reqid = AotImClient.getInstance().remoteInvokeParam(SERVICENAME, METHODNAME, toJsonString(param));
            return waitNetWorkProcess(reqid, InviteGroupsResult.class);
        }).compose(applySchedulers());
    }
}
