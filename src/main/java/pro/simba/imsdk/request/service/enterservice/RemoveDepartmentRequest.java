/*
 * Deletes a department by sending enterprise id and department id to EnterService's
 * removeDepartment, emitting the BaseResult through applySchedulers.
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
 * 删除部门
 */
public class RemoveDepartmentRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "removeDepartment";
    public final static String SERVICENAME = EnterService.class.getName();

    public RemoveDepartmentRequest() {
        super();
    }

    /**
     * 删除部门
     */
    public Observable<BaseResult> removeDepartment(final long enterId, final String deptId) {
        return wrap(() -> {
            // The enterprise id is converted to decimal text, while the department id is already a
            // String and is sent unchanged; no format check is made.
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(enterId + "");
            paramValueList.add(deptId);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
