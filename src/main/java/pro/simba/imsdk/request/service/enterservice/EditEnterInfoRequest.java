/*
 * Updates enterprise details by serializing an EnterInfo object with toJsonString. The result is
 * sent as the single positional parameter of EnterService's editEnterInfo, and the BaseResult is
 * emitted through applySchedulers.
 */
package pro.simba.imsdk.request.service.enterservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.EnterService;
import pro.simba.imsdk.types.EnterInfo;

import rx.Observable;

/**
 * 修改企业信息
 */
public class EditEnterInfoRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "editEnterInfo";
    public final static String SERVICENAME = EnterService.class.getName();

    public EditEnterInfoRequest() {
        super();
    }

    /**
     * 修改企业信息
     */
    public Observable<BaseResult> editEnterInfo(final EnterInfo info) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            // Unlike the Param-based requests, this JSON string goes through remoteInvoke as one
            // element of the list rather than through remoteInvokeParam.
            paramValueList.add(toJsonString(info));
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
