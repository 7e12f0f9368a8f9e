/*
 * Sends a XiaoMi push subscription to the IM service through a remote call and turns the reply
 * into an Observable of BaseResult. Inside wrap, the call first takes the shared lock for the
 * "SubscribePush" key. It then calls remoteInvoke with five string parameters and blocks in
 * waitNetWorkProcess, which releases the lock when it returns. If the request engine is stopped,
 * no lock is taken and the Observable fails with an EmptyResultException.
 */
package pro.simba.imsdk.request.service.imservice;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.RequestEngin;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.IMService;

import rx.Observable;

public class SubscribePushByXiaoMiRequest extends RxBaseRequest<BaseResult> {

    public static final String SERVICENAME = IMService.class.getName();
    public static final String METHODNAME = "subscribePushByXiaoMi";

    public Observable<BaseResult> subscribePushByXiaoMi(String regid, String appId, boolean giveBadge, int startHour, int endHour) {

        return wrap(() -> {
            ReentrantLock lock = lock();
            if (lock == null) {
                return null;
            }
            // Parameters are positional strings in this order, with the boolean and hours sent as
            // text: true, 8 and 22 become "true", "8" and "22".
            List<String> params = new ArrayList<>(5);
            params.add(regid);
            params.add(appId);
            params.add(giveBadge + "");
            params.add(startHour + "");
            params.add(endHour + "");
            int reqid = AotImClient.getInstance()
                    .remoteInvoke(SERVICENAME, METHODNAME, params);
            BaseResult result = waitNetWorkProcess(reqid, BaseResult.class, lock);
            return result;
        }).compose(applySchedulersMessageIo());
    }

    /**
     * Returns the key's lock already held by this thread, or null without locking when the engine
     * is stopped. If another request holds it, lock() blocks until that one finishes, so calls on
     * this key run one at a time; the isLocked check only logs.
     */
    private ReentrantLock lock() {
        ReentrantLock lock = RequestEngin.getInstance().getLockForUri(getParam());
        if (lock.isLocked()) {
            LogUtils.w("正在订阅中了");
        }
        if (RequestEngin.getInstance().isStop()) {
            LogUtils.w("取消订阅请求");
            lock = null;
        } else {
            lock.lock();
        }
        return lock;
    }


    public static String getParam() {
        return "SubscribePush";
    }
}
