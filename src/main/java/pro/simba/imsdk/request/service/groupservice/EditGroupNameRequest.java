/*
 * Renames a group. The group number and then the new name are sent to editGroupName.
 * waitNetWorkProcess resolves the request id returned by remoteInvoke into a BaseResult, and the
 * observable is composed with applySchedulers.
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
 * 修改群名称
 */
public class EditGroupNameRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "editGroupName";
    public final static String SERVICENAME = GroupService.class.getName();

    public EditGroupNameRequest() {
        super();
    }

    /**
     * 修改群名称
     */
    public Observable<BaseResult> editGroupName(final int groupNumber, final String groupName) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(groupNumber + "");
            // The name is forwarded without trimming or length checks, so an empty string reaches
            // the service unchanged.
            paramValueList.add(groupName);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
