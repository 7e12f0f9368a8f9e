/*
 * Creates a department under a parent department through EnterService's addDepartment. Five
 * positional string parameters are sent, and an AddDepartmentResult is emitted through
 * applySchedulers.
 */
package pro.simba.imsdk.request.service.enterservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.AddDepartmentResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.EnterService;

import rx.Observable;

/**
 * 添加部门
 */
public class AddDepartmentRequest extends RxBaseRequest<AddDepartmentResult> {

    public final static String METHODNAME = "addDepartment";
    public final static String SERVICENAME = EnterService.class.getName();

    public AddDepartmentRequest() {
        super();
    }

    /**
     * 添加部门
     */
    public Observable<AddDepartmentResult> addDepartment(final long enterId, final String parentDeptId, final String deptName, final int order, final String remark) {
        return wrap(() -> {
            // There are five values in fixed order: enterprise id, parent department id, name,
            // order and remark. Numbers become decimal text, so enterId 1001 and order 2 are sent
            // as "1001" and "2".
            List<String> paramValueList = new ArrayList<String>(5);
            paramValueList.add(enterId + "");
            paramValueList.add(parentDeptId);
            paramValueList.add(deptName);
            paramValueList.add(order + "");
            // A null remark is stored as a null list element, and no check is made here.
            paramValueList.add(remark);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, AddDepartmentResult.class);
        }).compose(applySchedulers());
    }
}
