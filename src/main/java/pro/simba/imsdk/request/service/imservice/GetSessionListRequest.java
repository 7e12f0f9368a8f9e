/*
 * Fetches the session list changed since a timestamp from the IM service and emits a
 * GetSessionListResult. The lambda given to wrap sends the timestamp through
 * AotImClient.remoteInvoke and returns what waitNetWorkProcess yields for the request id. The
 * stream is composed with applySchedulersMessageIo.
 */
package pro.simba.imsdk.request.service.imservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.GetSessionListResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.IMService;

import rx.Observable;

/**
 * 获取会话列表（0 为首次）
 */
public class GetSessionListRequest extends RxBaseRequest<GetSessionListResult> {

    public final static String METHODNAME = "getSessionList";
    public final static String SERVICENAME = IMService.class.getName();

    public GetSessionListRequest() {
        super();
    }

    /**
     * 获取会话列表（0 为首次）
     */
    public Observable<GetSessionListResult> getSessionList(final long updateTimestamp) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            // The timestamp is sent as decimal text, so 0L gives "0".
            paramValueList.add(updateTimestamp + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, GetSessionListResult.class);
        }).compose(applySchedulersMessageIo());
    }
}
