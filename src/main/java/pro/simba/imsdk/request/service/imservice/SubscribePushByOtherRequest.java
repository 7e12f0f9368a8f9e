/*
 * Subscribes to push delivery through the IMService "subscribePushByOther" remote method, using an
 * alias, package name, detail flag and mute window. Every call takes one shared RequestEngin lock,
 * so all such subscriptions run one at a time. When RequestEngin is stopped, no call is made and
 * null is emitted. unLock lets outside code cancel that shared lock by the same fixed key.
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
 * 订阅其他推送
 */
public class SubscribePushByOtherRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "subscribePushByOther";
    public final static String SERVICENAME = IMService.class.getName();

    public SubscribePushByOtherRequest() {
        super();
    }

    /**
     * @param alias         推送别名
     * @param packageName   应用的包名
     * @param pushDetail    是否在推送通知栏显示详细信息
     * @param muteBegin     免打扰的起始时间
     * @param muteEnd       免打扰的截止时间
     * @return 订阅结果，请求被取消时为null
     */
    public Observable<BaseResult> subscribePushByOther(final String alias, final String packageName, final boolean pushDetail, final int muteBegin, final int muteEnd) {
        return wrap(() -> {
            // A null lock means the engine is stopped, and the remote call is skipped.
            ReentrantLock lock = lock();
            BaseResult result = null;
            if (lock != null) {
                List<String> paramValueList = new ArrayList<String>(5);
                paramValueList.add(alias);
                paramValueList.add(packageName);
                paramValueList.add(pushDetail + "");
                paramValueList.add(muteBegin + "");
                paramValueList.add(muteEnd + "");
                int reqid = AotImClient.getInstance()
                        .remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
                // The held lock is passed on together with the request id.
                result = waitNetWorkProcess(reqid, BaseResult.class, lock);
            }
            return result;
        }).compose(applySchedulersMessageIo());
    }

    /**
     * Takes the shared lock, waiting if another thread holds it. If the engine is stopped it
     * returns null and acquires nothing.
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

    /**
     * Static, so code outside the request can ask RequestEngin to cancel the shared lock under the
     * same key that lock() uses.
     */
    public static void unLock() {
        RequestEngin.getInstance().cancelReentrantLock(getParam());
    }

    public static String getParam() {
        // The key does not depend on any argument, so all subscriptions of this kind contend for a
        // single lock.
        return "SubscribePush";
    }
}
