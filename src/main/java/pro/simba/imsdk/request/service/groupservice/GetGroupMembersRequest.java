/*
 * Fetches the members of a group. The group number is the only argument to getGroupMembers, and
 * waitNetWorkProcess resolves the request id from remoteInvoke into a GroupMembersResult.
 */
package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.GroupMembersResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.GroupService;

import rx.Observable;

/**
 * 获取群成员（包含群主）
 */
public class GetGroupMembersRequest extends RxBaseRequest<GroupMembersResult> {

    public final static String METHODNAME = "getGroupMembers";
    public final static String SERVICENAME = GroupService.class.getName();

    public GetGroupMembersRequest() {
        super();
    }

    /**
     * 获取群成员（包含群主）
     */
    public Observable<GroupMembersResult> getGroupMembers(final long groupNumber) {
        // The result is composed with applySchedulersIo, like the single-member lookup, rather
        // than the applySchedulers used by the other requests shown here.
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            paramValueList.add(groupNumber + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, GroupMembersResult.class);
        }).compose(applySchedulersIo());
    }
}
