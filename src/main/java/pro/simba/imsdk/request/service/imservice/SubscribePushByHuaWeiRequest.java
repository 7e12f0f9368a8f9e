/*
 * Registers the device for push delivery through the IMService "subscribePushByHuaWei" remote
 * method, sending the token, package name, detail flag and mute window. Before calling, it takes a
 * RequestEngin lock keyed by the detail flag and mute window. Subscriptions with the same settings
 * therefore run one after another. If RequestEngin reports it is stopped, no call is made and null
 * is emitted. The held lock is handed to waitNetWorkProcess along with the request id.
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

/**
 * <p>订阅华为推送 </p>
 */
public class SubscribePushByHuaWeiRequest extends RxBaseRequest<BaseResult> {

    public static final String METHODNAME = "subscribePushByHuaWei";
    public static final String SERVICENAME = IMService.class.getName();

    public SubscribePushByHuaWeiRequest() {
        super();
    }

    /**
     * @param token         华为推送的token
     * @param packageName   应用的包名
     * @param pushDetail    是否在推送通知栏显示详细信息
     * @param muteBegin     免打扰的起始时间
     * @param muteEnd       免打扰的截止时间
     * @return 订阅结果，请求被取消时为null
     */
    public Observable<BaseResult>
    subscribePushByHuaWei(final String token, final String packageName, final boolean pushDetail, final int muteBegin, final int muteEnd) {
        return wrap(() -> {
            // The lock key ignores token and package name, so two calls differing only in those
            // share one lock.
            ReentrantLock lock = lock(pushDetail, muteBegin, muteEnd);
            BaseResult result = null;
            if (lock != null) {
                List<String> paramValueList = new ArrayList<String>(5);
                paramValueList.add(token);
                paramValueList.add(packageName);
                paramValueList.add(pushDetail + "");
                paramValueList.add(muteBegin + "");
                paramValueList.add(muteEnd + "");
                int reqid = AotImClient.getInstance()
                        .remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
                // The lock goes with the request id so waitNetWorkProcess receives the lock this
                // call is holding.
                result = waitNetWorkProcess(reqid, BaseResult.class, lock);
            }
            return result;
        }).compose(applySchedulersMessageIo());
    }

    /**
     * A held lock only triggers a warning; lock() then waits until it is released, or re-enters at
     * once if this thread already holds it.
     */
    private ReentrantLock lock(boolean pushDetail, int muteBegin, int muteEnd) {
        ReentrantLock lock = RequestEngin.getInstance().getLockForUri(getParam(pushDetail, muteBegin, muteEnd));
        if (lock.isLocked()) {
            LogUtils.w("正在订阅中了");
        }
        // A stopped engine wins over locking: the method returns null without acquiring anything,
        // which tells the caller to skip the request.
        if (RequestEngin.getInstance().isStop()) {
            LogUtils.w("取消订阅请求");
            lock = null;
        } else {
            lock.lock();
        }
        return lock;
    }

    public static String getParam(boolean pushDetail, int muteBegin, int muteEnd) {
        // Example: true, 0, 480 gives "SubscribePushByHuaWeiRequest,true,0,480".
        return String.format("SubscribePushByHuaWeiRequest,%s,%s,%s", pushDetail, muteBegin, muteEnd);
    }
}
