/*
 * Updates a department through EnterService's editDepartment. Enterprise id, department id, name,
 * order and remark are sent as five positional strings, and the BaseResult is emitted through
 * applySchedulers.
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
 * 修改部门
 */
public class EditDepartmentRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "editDepartment";
    public final static String SERVICENAME = EnterService.class.getName();

    public EditDepartmentRequest() {
        super();
    }

    /**
     * 修改部门
     */
    public Observable<BaseResult> editDepartment(final long enterId, final String deptId, final String deptName, final int order, final String remark) {
        return wrap(() -> {
            // The slot layout matches the add-department call, except that the second slot holds
            // deptId rather than a parent department id.
            List<String> paramValueList = new ArrayList<String>(5);
            paramValueList.add(enterId + "");
            paramValueList.add(deptId);
            paramValueList.add(deptName);
            // order is sent as text, so 0 becomes "0"; the code itself places no range on it.
            paramValueList.add(order + "");
            paramValueList.add(remark);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
