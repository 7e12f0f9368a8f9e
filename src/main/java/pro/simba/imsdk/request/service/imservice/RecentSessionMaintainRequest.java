/*
 * Adds a session to the recent-session list, or removes one, through the IM service and emits a
 * BaseResult. The lambda given to wrap sends the session id, type and option as three positional
 * strings through AotImClient.remoteInvoke. It returns what waitNetWorkProcess yields for the
 * request id, and the stream uses applySchedulersIo.
 */
package pro.simba.imsdk.request.service.imservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.IMService;
import pro.simba.imsdk.types.RecentSessionOption;
import pro.simba.imsdk.types.RecentSessionType;

import rx.Observable;

/**
 * 维护最近会话（添加、移除）
 */
public class RecentSessionMaintainRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "recentSessionMaintain";
    public final static String SERVICENAME = IMService.class.getName();

    public RecentSessionMaintainRequest() {
        super();
    }

    /**
     * 维护最近会话
     */
    public Observable<BaseResult> recentSessionMaintainRequest(final int sessionId, final RecentSessionType type, final RecentSessionOption option) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(3);
            paramValueList.add(sessionId + "");
            // Both type and option go through toJsonString, and only sessionId is plain decimal
            // text.
            paramValueList.add(toJsonString(type));
            paramValueList.add(toJsonString(option));
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulersIo());
    }
}
