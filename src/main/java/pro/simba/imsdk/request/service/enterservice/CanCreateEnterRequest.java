/*
 * Queries EnterService's canCreateEnter remote method with no arguments and waits on the returned
 * request id. The answer arrives only as the BaseResult that waitNetWorkProcess decodes, emitted
 * through applySchedulers.
 */
package pro.simba.imsdk.request.service.enterservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.EnterService;

import rx.Observable;

/**
 * 查询能否创建企业
 */
public class CanCreateEnterRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "canCreateEnter";
    public final static String SERVICENAME = EnterService.class.getName();

    public CanCreateEnterRequest() {
        super();
    }

    /**
     * 查询能否创建企业
     */
    public Observable<BaseResult> canCreateEnter() {
        return wrap(() -> {
            // Capacity 1 is a sizing hint only; the list stays empty when passed to remoteInvoke.
            List<String> paramValueList = new ArrayList<String>(1);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
