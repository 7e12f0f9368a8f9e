/*
 * Moves a friend into another friend group. changeFriendGroup sends the friend's number and then
 * the target group id, in that order, to the changeFriendGroup remote method. waitNetWorkProcess
 * maps the reply for the returned request id to a BaseResult.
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
 * 把好友移到另一个分组
 */
public class ChangeFriendGroupRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "changeFriendGroup";
    public final static String SERVICENAME = FriendGroupService.class.getName();

    public ChangeFriendGroupRequest() {
        super();
    }

    /**
     * 把好友移到另一个分组
     */
    public Observable<BaseResult> changeFriendGroup(final long friendNumber, final int groupId) {
        return wrap(() -> {
            // The list is sized for exactly the two arguments that follow; swapping the two adds
            // would send the group id where the friend number is expected.
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(friendNumber + "");
            paramValueList.add(groupId + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
