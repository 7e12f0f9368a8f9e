/*
 * Removes members from a department by putting enterprise id, department id and a copy of the user
 * numbers into a Param object. toJsonString serializes it for remoteInvokeParam, and the reply is
 * decoded as BaseResult on applySchedulers.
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
 * 从部门移除成员
 */
public class RemoveUserFromDeptRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "removeUserFromDept";
    /**
     * getSimpleName yields "EnterService" without the package, unlike AddUserToDeptRequest, which
     * sends its list through remoteInvoke under the getName value.
     */
    public final static String SERVICENAME = EnterService.class.getSimpleName();

    /**
     * 经 remoteInvokeParam 以 JSON 传给服务的参数
     */
    public static class Param {
        public long enterId;
        public String deptId;
        public ArrayList<Long> userNumbers;
    }

    public RemoveUserFromDeptRequest() {
        super();
    }

    public Observable<BaseResult> removeUserFromDept(final long enterId, final String deptId, final List<Long> userNumbers) {
        return wrap(() -> {
            Param param = new Param();
            param.enterId = enterId;
            param.deptId = deptId;
            // The copy is taken when the lambda runs, and a null list throws NullPointerException
            // from the ArrayList constructor.
            param.userNumbers = new ArrayList<>(userNumbers);
            int reqid = AotImClient.getInstance().remoteInvokeParam(SERVICENAME, METHODNAME, toJsonString(param));
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
