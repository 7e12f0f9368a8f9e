/*
 * Looks up one member of a group. The group number and the user number are sent positionally to
 * getGroupMember, and waitNetWorkProcess resolves the request id into a GroupMemberResult.
 */
package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.GroupMemberResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.GroupService;

import rx.Observable;

/**
 * 查找群成员
 */
public class GetGroupMemberRequest extends RxBaseRequest<GroupMemberResult> {

    public final static String METHODNAME = "getGroupMember";
    public final static String SERVICENAME = GroupService.class.getName();

    public GetGroupMemberRequest() {
        super();
    }

    /**
     * 查找群成员，存在时返回成员信息
     */
    public Observable<GroupMemberResult> getGroupMember(final long groupNumber, final long userNumber) {
        // The result is composed with applySchedulersIo instead of applySchedulers, as in the
        // group-members request; group 300 and user 12, for example, go out as "300", "12".
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(groupNumber + "");
            paramValueList.add(userNumber + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, GroupMemberResult.class);
        }).compose(applySchedulersIo());
    }
}
