/*
 * Changes how a group verifies join requests. The group number is sent as text and then the
 * GroupIdentityVerification object as a JSON string from toJsonString, both to
 * editGroupIdentityVerification. waitNetWorkProcess resolves the request id from remoteInvoke into
 * a BaseResult.
 */
package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.GroupService;
import pro.simba.imsdk.types.GroupIdentityVerification;

import rx.Observable;

/**
 * 修改加群验证方式
 */
public class EditGroupIdentityVerificationRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "editGroupIdentityVerification";
    public final static String SERVICENAME = GroupService.class.getName();

    public EditGroupIdentityVerificationRequest() {
        super();
    }

    /**
     * 修改加群验证方式
     */
    public Observable<BaseResult> editGroupIdentityVerification(final int groupNumber, final GroupIdentityVerification identityVerification) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(groupNumber + "");
            // Serialisation happens inside the lambda passed to wrap, so the object's fields are
            // read when wrap runs the lambda.
            paramValueList.add(toJsonString(identityVerification));
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
