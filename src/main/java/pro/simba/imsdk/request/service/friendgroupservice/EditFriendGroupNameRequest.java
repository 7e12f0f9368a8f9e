/*
 * Renames a friend group. The group id and then the new name go to the editFriendGroupName remote
 * method. The request id returned by remoteInvoke is handed to waitNetWorkProcess to obtain a
 * BaseResult, and the observable uses applySchedulers.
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
 * 修改好友分组名称
 */
public class EditFriendGroupNameRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "editFriendGroupName";
    public final static String SERVICENAME = FriendGroupService.class.getName();

    public EditFriendGroupNameRequest() {
        super();
    }

    /**
     * 修改好友分组名称
     */
    public Observable<BaseResult> editFriendGroupName(final int groupId, final String groupName) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            // groupId is an int, so for example 7 is sent as "7"; the name follows as the second
            // argument.
            paramValueList.add(groupId + "");
            paramValueList.add(groupName);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
