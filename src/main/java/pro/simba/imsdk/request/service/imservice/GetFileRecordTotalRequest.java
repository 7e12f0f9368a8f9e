/*
 * Asks the IM service for the total of shared-file records, filtered by FileListType, and emits a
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
import pro.simba.imsdk.types.FileListType;
import pro.simba.imsdk.types.SessionType;

import rx.Observable;

/**
 * 获取文件分享总数
 */
public class GetFileRecordTotalRequest extends RxBaseRequest<GetOfflineFileRecordResult> {

    public final static String METHODNAME = "getFileRecordTotal";
    public final static String SERVICENAME = IMService.class.getName();

    public GetFileRecordTotalRequest() {
        super();
    }

    /**
     * 获取文件分享总数
     *
     * @param count 每页条数(应用传它的页大小)
     */
    public Observable<GetOfflineFileRecordResult> getFileRecordTotal(final SessionType roomType, final FileListType filter, final int count, final long startTime, final long endTime, final boolean isIncrement) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(6);
            // roomType and filter are both JSON-encoded by toJsonString, and the other four go as
            // plain text. For example, a count of 50 and an isIncrement of false become "50" and
            // "false".
            paramValueList.add(toJsonString(roomType));
            paramValueList.add(toJsonString(filter));
            paramValueList.add(count + "");
            paramValueList.add(startTime + "");
            paramValueList.add(endTime + "");
            paramValueList.add(isIncrement + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, GetOfflineFileRecordResult.class);
        }).compose(applySchedulers());
    }
}
