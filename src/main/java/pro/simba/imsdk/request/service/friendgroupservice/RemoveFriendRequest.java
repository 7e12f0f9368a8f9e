/*
 * Removes a friend. The friend's user number and a short flag are both sent as text to the
 * removeFriend remote method, and waitNetWorkProcess resolves the returned request id into a
 * BaseResult.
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
 * 删除好友
 */
public class RemoveFriendRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "removeFriend";
    public final static String SERVICENAME = FriendGroupService.class.getName();

    public RemoveFriendRequest() {
        super();
    }

    /**
     * 删除好友
     */
    public Observable<BaseResult> removeFriend(final long userNumber, final short flag) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(userNumber + "");
            // The short is printed in decimal, so a flag of 1 is sent as "1" and a flag of 0 as
            // "0".
            paramValueList.add(flag + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
