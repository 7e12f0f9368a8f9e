/*
 * Fetches roaming (history) messages of one session from the IM service and emits a
 * GetRoamingMsgResult. The lambda given to wrap builds five positional strings, with the session
 * type JSON-encoded, and calls AotImClient.remoteInvoke. It then returns what waitNetWorkProcess
 * yields for the request id.
 */
package pro.simba.imsdk.request.service.imservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.GetRoamingMsgResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.IMService;
import pro.simba.imsdk.types.SessionType;

import rx.Observable;

/**
 * 获取漫游（历史）消息
 */
public class GetRoamingMsgRequest extends RxBaseRequest<GetRoamingMsgResult> {

    public final static String METHODNAME = "getRoamingMsg";
    public final static String SERVICENAME = IMService.class.getName();

    public GetRoamingMsgRequest() {
        super();
    }

    /**
     * 获取漫游消息
     */
    public Observable<GetRoamingMsgResult> getRoamingMsg(final int sessionId, final SessionType sessionType, final long lastSerialId, final boolean forceAll, final byte fetchCount) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(5);
            paramValueList.add(sessionId + "");
            paramValueList.add(toJsonString(sessionType));
            paramValueList.add(lastSerialId + "");
            paramValueList.add(forceAll + "");
            // fetchCount is a byte, so only -128 to 127 can be passed, and 30 becomes "30".
            paramValueList.add(fetchCount + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, GetRoamingMsgResult.class);
        }).compose(applySchedulers());
    }
}
