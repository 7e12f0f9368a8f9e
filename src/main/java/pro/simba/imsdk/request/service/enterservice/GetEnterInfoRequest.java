/*
 * Fetches one enterprise's information by sending its id to EnterService's getEnterInfo and
 * decoding the reply as EnterInfoResult. The Observable uses applySchedulersEnter, the same
 * transformer as the enterprise config request.
 */
package pro.simba.imsdk.request.service.enterservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.EnterInfoResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.EnterService;

import rx.Observable;

/**
 * 获取企业信息
 */
public class GetEnterInfoRequest extends RxBaseRequest<EnterInfoResult> {

    public final static String METHODNAME = "getEnterInfo";
    public final static String SERVICENAME = EnterService.class.getName();

    public GetEnterInfoRequest() {
        super();
    }

    /**
     * 获取企业信息
     */
    public Observable<EnterInfoResult> getEnterInfo(final int enterId) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            // The int id is the only parameter and is sent as decimal text, such as "15".
            paramValueList.add(enterId + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, EnterInfoResult.class);
        }).compose(applySchedulersEnter());
    }
}
