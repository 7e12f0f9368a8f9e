/*
 * Clears the unread counts of all sessions through the IM service and emits a BaseResult. The
 * lambda given to wrap calls AotImClient.remoteInvoke with no parameters and returns what
 * waitNetWorkProcess yields for the request id. The stream uses applySchedulersIo.
 */
package pro.simba.imsdk.request.service.imservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.IMService;

import rx.Observable;

/**
 * 清除所有会话的未读数
 */
public class SessionClearAllBadgeRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "sessionClearAllBadge";
    public final static String SERVICENAME = IMService.class.getName();

    public SessionClearAllBadgeRequest() {
        super();
    }

    /**
     * 清除所有会话的未读数
     */
    public Observable<BaseResult> sessionClearAllBadge() {
        return wrap(() -> {
            // The list is left empty because the call takes no arguments.
            List<String> paramValueList = new ArrayList<String>(1);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulersIo());
    }
}
