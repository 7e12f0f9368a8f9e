/*
 * Dissolves an enterprise by calling EnterService's dissolveEnter with the enterprise id as its
 * only parameter, emitting the BaseResult through applySchedulers.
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
 * 解散企业
 */
public class DissolveEnterRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "dissolveEnter";
    public final static String SERVICENAME = EnterService.class.getName();

    public DissolveEnterRequest() {
        super();
    }

    /**
     * 解散企业
     */
    public Observable<BaseResult> dissolveEnter(final long enterId) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            // The long id becomes decimal text through string concatenation, so 9000000001L is
            // sent as "9000000001" with no L suffix.
            paramValueList.add(enterId + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
