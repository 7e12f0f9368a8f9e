/*
 * Fetches the user's enterprise list from the EnterService "getUserEnters" remote method as an
 * Observable on the IO schedulers. A per-method lock from RequestEngin, keyed by getParam(), is
 * checked first. If that lock is held, the remote call is skipped and a result with code -411 is
 * emitted instead.
 */
package pro.simba.imsdk.request.service.enterservice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.UserEntersResult;
import pro.simba.imsdk.request.service.RequestEngin;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.EnterService;

import rx.Observable;

/**
 * 获取用户所经典的商家列表
 */
public class GetUserEntersRequest extends RxBaseRequest<UserEntersResult> {

    public final static String METHODNAME = "getUserEnters";
    public final static String SERVICENAME = EnterService.class.getName();

    public GetUserEntersRequest() {
        super();
    }

    public Observable<UserEntersResult> getUserEnters() {
        return wrap(() -> {
            UserEntersResult result;
            // The lock is only inspected here and never taken, so it blocks the call only while
            // other code holds the lock under the same key.
            ReentrantLock lock = RequestEngin.getInstance().getLockForUri(getParam());
            if (lock.isLocked()) {
                // a request is already running
                result = new UserEntersResult();
                result.setResultCode(-411);
            } else {
                // The remote method takes no arguments, so the parameter list stays empty.
                List<String> paramValueList = new ArrayList<String>(1);
                int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
                result = waitNetWorkProcess(reqid, UserEntersResult.class);
            }
            return result;
        })
                .compose(applySchedulersIo());
    }

    /**
     * Lock key for this request, the bare method name.
     */
    public String getParam(){
        return METHODNAME;
    }
}
