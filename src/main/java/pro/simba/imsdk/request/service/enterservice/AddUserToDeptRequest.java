/*
 * Adds members to a department through EnterService's addUserToDept. Enterprise id and department
 * id are sent as plain strings and the user numbers as one JSON-encoded string, then the
 * BaseResult is emitted through applySchedulers.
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
 * 添加成员到部门
 */
public class AddUserToDeptRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "addUserToDept";
    public final static String SERVICENAME = EnterService.class.getName();

    public AddUserToDeptRequest() {
        super();
    }

    /**
     * 添加成员到部门
     */
    public Observable<BaseResult> addUserToDept(final long enterId, final String deptId, final List<Long> userNumbers) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(3);
            paramValueList.add(enterId + "");
            paramValueList.add(deptId);
            // The whole list travels as a single positional parameter produced by toJsonString, so
            // it fills one of the three slots whatever its size.
            paramValueList.add(toJsonString(userNumbers));
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
