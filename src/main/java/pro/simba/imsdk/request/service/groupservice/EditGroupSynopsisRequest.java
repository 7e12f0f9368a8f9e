/*
 * Changes a group's synopsis. editGroupSynopsis sends the group number as text and then the
 * synopsis text to the remote method of the same name. It resolves the request id from
 * remoteInvoke into a BaseResult with waitNetWorkProcess.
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
 * 修改群简介
 */
public class EditGroupSynopsisRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "editGroupSynopsis";
    public final static String SERVICENAME = GroupService.class.getName();

    public EditGroupSynopsisRequest() {
        super();
    }

    /**
     * 修改群简介
     */
    public Observable<BaseResult> editGroupSynopsis(final int groupNumber, final String synopsis) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(groupNumber + "");
            // The synopsis is passed through as given; a null value becomes a null element in the
            // list.
            paramValueList.add(synopsis);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
