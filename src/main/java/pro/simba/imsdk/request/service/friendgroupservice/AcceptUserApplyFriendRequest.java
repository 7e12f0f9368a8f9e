/*
 * Accepts a pending friend application through the friend-group service. The three arguments are
 * turned into strings and sent in a fixed order, because the remote side reads them by position.
 * The request id from remoteInvoke is then given to waitNetWorkProcess to produce a BaseResult.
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
 * 同意好友申请
 */
public class AcceptUserApplyFriendRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "acceptUserApplyFriend";
    public final static String SERVICENAME = FriendGroupService.class.getName();

    public AcceptUserApplyFriendRequest() {
        super();
    }

    /**
     * 同意好友申请
     */
    public Observable<BaseResult> acceptUserApplyFriend(final String applyCode, final int userNumber, final int friendGroupId) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(3);
            // applyCode is added without conversion, so a null code becomes a null list element,
            // which ArrayList allows.
            paramValueList.add(applyCode);
            paramValueList.add(userNumber + "");
            paramValueList.add(friendGroupId + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
