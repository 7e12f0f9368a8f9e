/*
 * Creates a named friend group by sending groupName as the only positional argument to the
 * friend-group service's addFriendGroup method. The request id from remoteInvoke is turned into a
 * BaseResult through waitNetWorkProcess.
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
 * 新建好友分组
 */
public class AddFriendGroupRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "addFriendGroup";
    public final static String SERVICENAME = FriendGroupService.class.getName();

    public AddFriendGroupRequest() {
        super();
    }

    /**
     * 新建好友分组
     */
    public Observable<BaseResult> addFriendGroup(final String groupName) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            // groupName is passed through as given, with no trimming or empty check, so an empty
            // name reaches the service unchanged.
            paramValueList.add(groupName);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
