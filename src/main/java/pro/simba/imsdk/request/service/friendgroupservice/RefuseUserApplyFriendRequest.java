/*
 * Declines a pending friend application. The application code and the applicant's user number are
 * sent as two positional arguments to refuseUserApplyFriend. The request id from remoteInvoke is
 * turned into a BaseResult by waitNetWorkProcess.
 */
package pro.simba.imsdk.request.service.friendgroupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.FriendGroupService;

import rx.Observable;

/**
 * 拒绝好友申请
 */
public class RefuseUserApplyFriendRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "refuseUserApplyFriend";
    public final static String SERVICENAME = FriendGroupService.class.getName();

    public RefuseUserApplyFriendRequest() {
        super();
    }

    /**
     * 拒绝好友申请
     */
    public Observable<BaseResult> refuseUserApplyFriend(final String applyCode, final int userNumber) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            // The order matches the accept request in this package, code first and then user
            // number as text, but no friend group id is sent.
            paramValueList.add(applyCode);
            paramValueList.add(userNumber + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
