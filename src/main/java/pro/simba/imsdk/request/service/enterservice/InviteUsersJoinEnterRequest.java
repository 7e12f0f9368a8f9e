/*
 * Invites several people at once by packing mobiles, names, enterprise id and department id into a
 * Param object. toJsonString serializes it for remoteInvokeParam, and the reply is decoded as
 * InviteUsersJoinEnterResult on applySchedulers.
 */
package pro.simba.imsdk.request.service.enterservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.InviteUsersJoinEnterResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.EnterService;

import rx.Observable;

/**
 * 邀请多个用户加入企业
 */
public class InviteUsersJoinEnterRequest extends RxBaseRequest<InviteUsersJoinEnterResult> {

    public final static String METHODNAME = "inviteUsersJoinEnter";
    /**
     * getSimpleName gives "EnterService" without its package, unlike the getName value used by the
     * list-based EnterService requests.
     */
    public final static String SERVICENAME = EnterService.class.getSimpleName();

    /**
     * 经 remoteInvokeParam 以 JSON 传给服务的参数
     */
    public static class Param {
        public ArrayList<String> mobiles;
        public ArrayList<String> userNames;
        public long enterId;
        public String deptId;
    }

    public InviteUsersJoinEnterRequest() {
        super();
    }

    public Observable<InviteUsersJoinEnterResult> inviteUsersJoinEnter(final List<String> mobiles, final List<String> userNames, final long enterId, final String deptId) {
        return wrap(() -> {
            Param param = new Param();
            // Both lists are copied into new ArrayLists when the lambda runs, and a null list
            // throws NullPointerException from the ArrayList constructor there. Nothing checks
            // that the two lists have equal length.
            param.mobiles = new ArrayList<>(mobiles);
            param.userNames = new ArrayList<>(userNames);
            param.enterId = enterId;
            param.deptId = deptId;
            int reqid = AotImClient.getInstance().remoteInvokeParam(SERVICENAME, METHODNAME, toJsonString(param));
            return waitNetWorkProcess(reqid, InviteUsersJoinEnterResult.class);
        }).compose(applySchedulers());
    }
}
