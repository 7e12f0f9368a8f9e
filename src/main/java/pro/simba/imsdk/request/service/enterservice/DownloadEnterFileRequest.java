/*
 * Asks the EnterService "downloadEnterFile" remote method for an enterprise's file, passing the
 * locally held version, and exposes the reply as an Observable. Arguments travel as strings, and
 * the result arrives through the request id on the scheduler set from applySchedulersEnter.
 */
package pro.simba.imsdk.request.service.enterservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.DownloadEnterFileResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.EnterService;

import rx.Observable;

public class DownloadEnterFileRequest extends RxBaseRequest<DownloadEnterFileResult> {

    public final static String METHODNAME = "downloadEnterFile";
    public final static String SERVICENAME = EnterService.class.getName();

    public DownloadEnterFileRequest() {
        super();
    }

    /**
     * 下载文件
     *
     * @param enterId
     * @param currentVersion 本地已经下载的版本号
     */
    public Observable<DownloadEnterFileResult> downloadEnterFile(final int enterId, final int currentVersion) {
        return wrap(() -> {
            // Order matters to the remote side: enterId first, then currentVersion, both as
            // decimal strings.
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(enterId + "");
            paramValueList.add(currentVersion + "");
            // The id returned by remoteInvoke is what waitNetWorkProcess uses to pick up this
            // call's reply as a DownloadEnterFileResult.
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, DownloadEnterFileResult.class);
        })
                .compose(applySchedulersEnter())
                ;
    }

}
