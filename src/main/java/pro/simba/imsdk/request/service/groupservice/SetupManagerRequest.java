/*
 * Makes a user a manager of a group through the group service and emits a BaseResult. The lambda
 * given to wrap sends the group and user numbers as two positional strings through
 * AotImClient.remoteInvoke. It returns what waitNetWorkProcess yields for the request id, and
 * applySchedulers is composed on top.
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
 * 设置群管理员
 */
public class SetupManagerRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "setupManager";
    public final static String SERVICENAME = GroupService.class.getName();

    public SetupManagerRequest() {
        super();
    }

    /**
     * 设置群管理员
     */
    public Observable<BaseResult> setupManager(final int groupNumber, final int userNumber) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            // The group comes first, so (500, 12) sends ["500", "12"].
            paramValueList.add(groupNumber + "");
            paramValueList.add(userNumber + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
