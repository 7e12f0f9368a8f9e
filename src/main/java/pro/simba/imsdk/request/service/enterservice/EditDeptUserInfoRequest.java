/*
 * Edits a member's name and duty within a department through EnterService's editDeptUserInfo. Five
 * positional strings are sent, and the BaseResult is emitted through applySchedulers.
 */
package pro.simba.imsdk.request.service.enterservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.EnterService;

import rx.Observable;

/**
 * 修改部门成员信息
 */
public class EditDeptUserInfoRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "editDeptUserInfo";
    public final static String SERVICENAME = EnterService.class.getName();

    public EditDeptUserInfoRequest() {
        super();
    }

    /**
     * 修改部门成员信息
     */
    public Observable<BaseResult> editDeptUserInfo(final long enterId, final String deptId, final String userName, final String duty, final long userNumber) {
        return wrap(() -> {
            // The slots are enterprise id, department id, user name, duty and user number, so the
            // user number comes last, after the name and duty it applies to.
            List<String> paramValueList = new ArrayList<String>(5);
            paramValueList.add(enterId + "");
            paramValueList.add(deptId);
            paramValueList.add(userName);
            paramValueList.add(duty);
            paramValueList.add(userNumber + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
