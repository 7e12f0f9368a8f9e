/*
 * Invites one person, identified by mobile number, into an enterprise through EnterService's
 * inviteUserJoinEnter. Five positional strings are sent, and an InviteUserJoinEnterResult is
 * emitted through applySchedulers.
 */
package pro.simba.imsdk.request.service.enterservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.InviteUserJoinEnterResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.EnterService;

import rx.Observable;

/**
 * 邀请用户加入企业
 */
public class InviteUserJoinEnterRequest extends RxBaseRequest<InviteUserJoinEnterResult> {

    public final static String METHODNAME = "inviteUserJoinEnter";
    public final static String SERVICENAME = EnterService.class.getName();

    public InviteUserJoinEnterRequest() {
        super();
    }

    /**
     * 邀请用户加入企业
     */
    public Observable<InviteUserJoinEnterResult> inviteUserJoinEnter(final String mobile, final String userName, final long enterId, final String deptIds, final String position) {
        return wrap(() -> {
            // The slot order is mobile, user name, enterprise id, department ids and position.
            List<String> paramValueList = new ArrayList<String>(5);
            paramValueList.add(mobile);
            paramValueList.add(userName);
            paramValueList.add(enterId + "");
            // deptIds is already a single String, so whatever format the caller chose for several
            // departments passes through untouched; this method does no joining or encoding.
            paramValueList.add(deptIds);
            paramValueList.add(position);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, InviteUserJoinEnterResult.class);
        }).compose(applySchedulers());
    }
}
