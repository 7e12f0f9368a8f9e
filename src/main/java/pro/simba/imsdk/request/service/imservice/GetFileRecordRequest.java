/*
 * Fetches a page of shared-file records for one session from the IM service and emits a
 * GetOfflineFileRecordResult. The lambda given to wrap turns the six arguments into positional
 * strings and calls AotImClient.remoteInvoke. It then returns what waitNetWorkProcess yields for
 * the request id, and applySchedulers is composed on top.
 */
package pro.simba.imsdk.request.service.imservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.GetOfflineFileRecordResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.IMService;
import pro.simba.imsdk.types.SessionType;

import rx.Observable;

/**
 * 获取文件分享记录
 */
public class GetFileRecordRequest extends RxBaseRequest<GetOfflineFileRecordResult> {

    public final static String METHODNAME = "getFileRecord";
    public final static String SERVICENAME = IMService.class.getName();

    public GetFileRecordRequest() {
        super();
    }

    /**
     * 获取文件分享记录
     */
    public Observable<GetOfflineFileRecordResult> getFileRecord(final SessionType roomType, final int sessionId, final int pageSize, final long startTime, final long endTime, final boolean isIncrement) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(6);
            // The SessionType value goes through toJsonString, while the numbers and the flag
            // become plain decimal or "true"/"false" text, so a pageSize of 20 becomes "20".
            paramValueList.add(toJsonString(roomType));
            paramValueList.add(sessionId + "");
            paramValueList.add(pageSize + "");
            paramValueList.add(startTime + "");
            paramValueList.add(endTime + "");
            paramValueList.add(isIncrement + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, GetOfflineFileRecordResult.class);
        }).compose(applySchedulers());
    }
}
