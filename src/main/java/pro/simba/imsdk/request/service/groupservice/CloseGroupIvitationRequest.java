/*
 * Closes member invitations for a group: closeGroupInvitation receives the group number as its
 * only argument, and waitNetWorkProcess resolves the request id from remoteInvoke into a
 * BaseResult.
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
 * 关闭群成员邀请
 */
public class CloseGroupIvitationRequest extends RxBaseRequest<BaseResult> {

    /**
     * The remote name is spelled closeGroupInvitation while the class name uses Ivitation; only
     * this string is sent to the service.
     */
    public final static String METHODNAME = "closeGroupInvitation";
    public final static String SERVICENAME = GroupService.class.getName();

    public CloseGroupIvitationRequest() {
        super();
    }

    /**
     * 关闭群成员邀请
     */
    public Observable<BaseResult> closeGroupInvitation(final int groupNumber) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            paramValueList.add(groupNumber + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
