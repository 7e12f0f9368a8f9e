/*
 * Asks ConfigService's getLatestVersion remote method for the newest client version. The caller's
 * current version string is sent as the only parameter, and the decoded VersionResult is emitted
 * through applySchedulers.
 */
package pro.simba.imsdk.request.service.configservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.VersionResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.ConfigService;

import rx.Observable;

/**
 * 查询客户端最新版本
 */
public class GetLatestVersionRequest extends RxBaseRequest<VersionResult> {

    public final static String METHODNAME = "getLatestVersion";
    public final static String SERVICENAME = ConfigService.class.getName();

    public GetLatestVersionRequest() {
        super();
    }

    /**
     * 查询最新版本
     */
    public Observable<VersionResult> getLatestVersion(final String currentVersion) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            // The string is added as is; a null currentVersion becomes a null element, since
            // ArrayList accepts nulls, and nothing here checks for it.
            paramValueList.add(currentVersion);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, VersionResult.class);
        }).compose(applySchedulers());
    }
}
