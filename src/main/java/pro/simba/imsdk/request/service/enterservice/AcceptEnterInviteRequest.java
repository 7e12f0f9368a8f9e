/*
 * Accepts an enterprise invitation through EnterService's acceptEnterInvite remote method.
 * Enterprise id, user number and invitation code are sent as three positional strings, and the
 * BaseResult is emitted on applySchedulersIo.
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
 * 接受企业邀请
 */
public class AcceptEnterInviteRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "acceptEnterInvite";
    public final static String SERVICENAME = EnterService.class.getName();

    public AcceptEnterInviteRequest() {
        super();
    }

    /**
     * 接受企业邀请
     */
    public Observable<BaseResult> acceptEnterInvite(final int enterId, final long userNumber, final String invitationCode) {
        return wrap(() -> {
            // The order of the adds is the argument order the remote method receives; because all
            // three values are strings, swapping two would still compile but would put values in
            // the wrong slots.
            List<String> paramValueList = new ArrayList<String>(3);
            paramValueList.add(enterId + "");
            paramValueList.add(userNumber + "");
            paramValueList.add(invitationCode);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulersIo());
    }
}
