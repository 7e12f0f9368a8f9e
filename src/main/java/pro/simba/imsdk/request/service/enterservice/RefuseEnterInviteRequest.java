/*
 * Declines an enterprise invitation through EnterService's refuseEnterInvite. Enterprise id, user
 * number, invitation code, a flag and a reason are sent as five positional strings, and the
 * BaseResult is emitted through applySchedulers.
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
 * 拒绝企业邀请
 */
public class RefuseEnterInviteRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "refuseEnterInvite";
    public final static String SERVICENAME = EnterService.class.getName();

    public RefuseEnterInviteRequest() {
        super();
    }

    /**
     * 拒绝企业邀请
     */
    public Observable<BaseResult> refuseEnterInvite(final int enterId, final long userNumber, final String invitationCode, final boolean denyFlag, final String reason) {
        return wrap(() -> {
            // The first three slots match the accept-invite call in the same order, with denyFlag
            // and reason appended after them.
            List<String> paramValueList = new ArrayList<String>(5);
            paramValueList.add(enterId + "");
            paramValueList.add(userNumber + "");
            paramValueList.add(invitationCode);
            // The boolean becomes "true" or "false" through string concatenation.
            paramValueList.add(denyFlag + "");
            paramValueList.add(reason);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
