/*
 * Fetches the groups of the logged-in user from the group service and emits them as an Observable
 * of UserGroupsResult. The lambda given to wrap sends a one-element string list through
 * AotImClient.remoteInvoke and returns what waitNetWorkProcess yields for the returned request id,
 * with UserGroupsResult as the type to produce; applySchedulers is composed onto the stream.
 */
package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.UserGroupsResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.GroupService;

import rx.Observable;

/**
 * 获取当前用户加入的群
 */
public class GetUserGroupsRequest extends RxBaseRequest<UserGroupsResult> {

    public final static String METHODNAME = "getUserGroups";
    /**
     * Package-qualified name of GroupService, sent as the service name.
     */
    public final static String SERVICENAME = GroupService.class.getName();

    public GetUserGroupsRequest() {
        super();
    }

    /**
     * 获取当前用户加入的群
     */
    public Observable<UserGroupsResult> getUserGroups() {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            // 用户号为空：查询当前登录用户的群
            paramValueList.add("");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, UserGroupsResult.class);
        }).compose(applySchedulers());
    }
}
