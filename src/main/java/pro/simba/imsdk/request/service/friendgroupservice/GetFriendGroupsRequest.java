/*
 * Fetches the user's friend groups with no arguments: getFriendGroups passes an empty list to
 * remoteInvoke and resolves the request id into a FriendGroupsResult through waitNetWorkProcess.
 */
package pro.simba.imsdk.request.service.friendgroupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.FriendGroupsResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.FriendGroupService;

import rx.Observable;

/**
 * 获取好友分组
 */
public class GetFriendGroupsRequest extends RxBaseRequest<FriendGroupsResult> {

    public final static String METHODNAME = "getFriendGroups";
    public final static String SERVICENAME = FriendGroupService.class.getName();

    public GetFriendGroupsRequest() {
        super();
    }

    /**
     * 获取好友分组
     */
    public Observable<FriendGroupsResult> getFriendGroups() {
        return wrap(() -> {
            // The 1 is only the initial capacity; nothing is added, so the list handed to
            // remoteInvoke has size zero.
            List<String> paramValueList = new ArrayList<String>(1);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, FriendGroupsResult.class);
        }).compose(applySchedulers());
    }
}
