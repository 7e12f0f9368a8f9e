/*
 * Asks the remote enterprise service to set the master enterprise. setMasterEnter builds a
 * one-element argument list and passes it, with SERVICENAME and METHODNAME, to remoteInvoke. The
 * request id that comes back is handed to waitNetWorkProcess, which yields a BaseResult, and the
 * observable is composed with applySchedulers.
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
 * 设置主企业
 */
public class SetMasterEnterRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "setMasterEnter";
    public final static String SERVICENAME = EnterService.class.getName();

    public SetMasterEnterRequest() {
        super();
    }

    /**
     * 设置主企业
     */
    public Observable<BaseResult> setMasterEnter(final long enterId) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            // The id is sent as its decimal text, so 42 becomes "42".
            paramValueList.add(enterId + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
