/*
 * Makes the current user leave a group through the group service and emits a BaseResult. The
 * lambda given to wrap sends the group number as a single string through AotImClient.remoteInvoke.
 * It returns what waitNetWorkProcess yields for the request id, and applySchedulers is composed on
 * top.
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
 * 退出群
 */
public class QuitGroupRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "quitGroup";
    public final static String SERVICENAME = GroupService.class.getName();

    public QuitGroupRequest() {
        super();
    }

    /**
     * 退出群
     */
    public Observable<BaseResult> quitGroup(final long groupNumber) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            // A long group number goes as decimal text, so 12L gives "12".
            paramValueList.add(groupNumber + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
