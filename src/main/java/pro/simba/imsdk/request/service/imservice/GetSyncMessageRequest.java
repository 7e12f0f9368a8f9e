/*
 * Pulls a page of messages for one session from the IMService "getSyncMessage" remote method,
 * bounded by a time range and a maximum count. A private wrapper runs the call lazily inside
 * Observable.defer. That wrapper turns connection-related result codes and thrown exceptions into
 * Observable errors, so subscribers can react to them. The stream runs on the message IO
 * schedulers.
 */
package pro.simba.imsdk.request.service.imservice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.GetSyncMsgResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.rx.exception.EmptyResultException;
import pro.simba.imsdk.service.IMService;
import pro.simba.imsdk.types.SessionType;

import rx.Observable;

public class GetSyncMessageRequest extends RxBaseRequest<GetSyncMsgResult> {

    public final static String METHODNAME = "getSyncMessage";
    public final static String SERVICENAME = IMService.class.getName();

    public GetSyncMessageRequest() {
        super();
    }

    public Observable<GetSyncMsgResult> getSyncMessage(final int sessionId, final SessionType sessionType, final
    long beginTimestamp, final long endTimestamp, final byte maxCount) {
        return getSyncMessageWrap(() -> {
            // Five values go out in this order: session id, session type as JSON, begin timestamp,
            // end timestamp, max count.
            List<String> paramValueList = new ArrayList<String>(1);
            paramValueList.add(sessionId + "");
            paramValueList.add(toJsonString(sessionType));
            paramValueList.add(beginTimestamp + "");
            paramValueList.add(endTimestamp + "");
            paramValueList.add(maxCount + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, GetSyncMsgResult.class);

        }).compose(applySchedulersMessageIo());
    }

    /**
     * Runs the callable per subscription, so each subscribe issues a fresh remote call.
     */
    private Observable<GetSyncMsgResult> getSyncMessageWrap(Callable<GetSyncMsgResult> callable) {
        return Observable.defer(() -> {
            try {
                GetSyncMsgResult result = callable.call();
                // A null result skips the code check and is emitted as is through Observable.just.
                if(result != null && reconnection(result.getResultCode())){
                    // Example: a result with code 2509 becomes an EmptyResultException error
                    // rather than a value.
                    return Observable.error(new EmptyResultException());
                }
                return Observable.just(result);
            } catch (Exception ex) {
                // Any failure in the call, including from waitNetWorkProcess, reaches the
                // subscriber as onError instead of being thrown.
                return Observable.error(ex);
            }
        });
    }

    // result codes that mean the connection has to be re-established
    private boolean reconnection(int code){
        // Example: 2513 returns true, while 2511 or 0 returns false and the result is emitted
        // normally.
        return code == 2003
                || code == 2508
                || code == 2509
                || code == 2510
                || code == 2513
                || code == 2514;
    }

}
