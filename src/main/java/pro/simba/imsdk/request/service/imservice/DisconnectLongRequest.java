/*
 * Asks the IM service to drop the long connection and emits a BaseResult. The lambda given to wrap
 * calls AotImClient.remoteInvoke with no parameters and returns what waitNetWorkProcess yields for
 * the request id. The stream is composed with applySchedulersIo rather than applySchedulers.
 */
package pro.simba.imsdk.request.service.imservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.IMService;

import rx.Observable;

/**
 * 手动断开与 IM 服务器的长连接
 */
public class DisconnectLongRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "disconnectLong";
    public final static String SERVICENAME = IMService.class.getName();

    public DisconnectLongRequest() {
        super();
    }

    /**
     * 断开长连接
     */
    public Observable<BaseResult> disconnectLong() {
        return wrap(() -> {
            // The list is sized for one entry but left empty, because the call carries no
            // arguments.
            List<String> paramValueList = new ArrayList<String>(1);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulersIo());
    }
}
