/*
 * Fetches the friend list. getFriends sends an empty argument list to the getFriends remote
 * method, resolves the returned request id into a FriendsResult via waitNetWorkProcess, and
 * composes applySchedulers onto the observable.
 */
package pro.simba.imsdk.request.service.friendgroupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.FriendsResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.FriendGroupService;

import rx.Observable;

/**
 * 获取好友列表
 */
public class GetFriendsRequest extends RxBaseRequest<FriendsResult> {

    public final static String METHODNAME = "getFriends";
    public final static String SERVICENAME = FriendGroupService.class.getName();

    public GetFriendsRequest() {
        super();
    }

    /**
     * 获取好友列表
     */
    public Observable<FriendsResult> getFriends() {
        return wrap(() -> {
            // Capacity 1 only reserves room; the list stays empty because no arguments are sent.
            List<String> paramValueList = new ArrayList<String>(1);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, FriendsResult.class);
        }).compose(applySchedulers());
    }
}
