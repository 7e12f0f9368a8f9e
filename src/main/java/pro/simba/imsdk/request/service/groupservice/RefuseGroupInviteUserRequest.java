/*
 * Refuses a group invitation through the group service and emits a BaseResult. The lambda handed
 * to wrap reorders the five arguments into the positional string list the service expects. It
 * sends that list with AotImClient.remoteInvoke and returns what waitNetWorkProcess yields for the
 * request id; applySchedulers is composed on top.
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
 * 拒绝群邀请
 */
public class RefuseGroupInviteUserRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "refuseGroupInviteUser";
    public final static String SERVICENAME = GroupService.class.getName();

    public RefuseGroupInviteUserRequest() {
        super();
    }

    /**
     * 拒绝邀请用户加群
     *
     * @param invitationCode 邀请消息的 Id
     * @param reason         拒绝理由，可为空
     */
    public Observable<BaseResult> refuseGroupInviteUser(final String invitationCode, final int groupNumber, final int userNumber, final boolean denyApplyFlag, final String reason) {
        return wrap(() -> {
            // 参数按服务方法的顺序：用户号、群号、邀请消息 Id、是否拒绝再次邀请、理由
            List<String> paramValueList = new ArrayList<String>(5);
            // Example: refuseGroupInviteUser("c1", 200, 7, true, null) gives ["7", "200", "c1",
            // "true", null]. The list order differs from the parameter order, so any change must
            // keep the list in step with the service's positions.
            paramValueList.add(userNumber + "");
            paramValueList.add(groupNumber + "");
            paramValueList.add(invitationCode);
            paramValueList.add(denyApplyFlag + "");
            paramValueList.add(reason);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
