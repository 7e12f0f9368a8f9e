/*
 * Updates a group's attributes. The group number is sent as text and the GroupAttribute object as
 * a JSON string from toJsonString, as two positional arguments to editGroupAttribute.
 * waitNetWorkProcess resolves the request id from remoteInvoke into a BaseResult.
 */
package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.GroupService;
import pro.simba.imsdk.types.GroupAttribute;

import rx.Observable;

/**
 * 修改群属性
 */
public class EditGroupAttributeRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "editGroupAttribute";
    public final static String SERVICENAME = GroupService.class.getName();

    public EditGroupAttributeRequest() {
        super();
    }

    /**
     * 修改群属性
     */
    public Observable<BaseResult> editGroupAttribute(final int groupNumber, final GroupAttribute attribute) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(groupNumber + "");
            // Only this argument is JSON; the call as a whole still uses the positional list form,
            // not remoteInvokeParam as the group-creation request does.
            paramValueList.add(toJsonString(attribute));
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
