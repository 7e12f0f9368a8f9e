/*
 * Sends a friend request to another user and reports the outcome as an ApplyFriendResult rather
 * than a plain BaseResult. The user number, the message and the target friend group are sent
 * positionally to applyForFriend, and waitNetWorkProcess resolves the request id from
 * remoteInvoke.
 */
package pro.simba.imsdk.request.service.friendgroupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.ApplyFriendResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.FriendGroupService;

import rx.Observable;

/**
 * 申请加好友
 */
public class ApplyForFriendRequest extends RxBaseRequest<ApplyFriendResult> {

    public final static String METHODNAME = "applyForFriend";
    public final static String SERVICENAME = FriendGroupService.class.getName();

    public ApplyForFriendRequest() {
        super();
    }

    /**
     * 申请加好友
     */
    public Observable<ApplyFriendResult> applyForFriend(final long userNumber, final String message, final long friendGroupId) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(3);
            // Both longs are sent as decimal text; for example userNumber 10001 and friendGroupId
            // 0 become "10001" and "0".
            paramValueList.add(userNumber + "");
            paramValueList.add(message);
            paramValueList.add(friendGroupId + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, ApplyFriendResult.class);
        }).compose(applySchedulers());
    }
}
