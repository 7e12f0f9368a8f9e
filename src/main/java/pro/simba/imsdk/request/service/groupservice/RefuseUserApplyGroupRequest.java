/*
 * Lets a group owner or manager turn down a user's request to join and emits a BaseResult. The
 * lambda given to wrap reorders the five arguments into the positional list the service expects.
 * It sends that list with AotImClient.remoteInvoke and returns what waitNetWorkProcess yields for
 * the request id.
 */
package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.GroupService;

import rx.Observable;

/**
 * 拒绝用户申请加群
 */
public class RefuseUserApplyGroupRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "refuseUserApplyGroup";
    public final static String SERVICENAME = GroupService.class.getName();

    public RefuseUserApplyGroupRequest() {
        super();
    }

    /**
     * 群主或管理员拒绝用户的加群申请
     *
     * @param applyCode 申请消息的 Id
     * @param reason    拒绝理由，可为空
     */
    public Observable<BaseResult> refuseUserApplyGroup(final int userNumber, final String applyCode, final int groupNumber, final boolean denyApplyFlag, final String reason) {
        return wrap(() -> {
            // 参数按服务方法的顺序：群号、用户号、申请消息 Id、是否拒绝再次申请、理由
            List<String> paramValueList = new ArrayList<String>(5);
            // Example: refuseUserApplyGroup(7, "a1", 200, false, "full") gives ["200", "7", "a1",
            // "false", "full"]. Here the group number comes first, the reverse of the order in the
            // invitation refusal.
            paramValueList.add(groupNumber + "");
            paramValueList.add(userNumber + "");
            paramValueList.add(applyCode);
            paramValueList.add(denyApplyFlag + "");
            paramValueList.add(reason);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
