/*
 * Singleton holder of the AIDL AotImCoreService binder, which AotSDKApplicationLogic sets on
 * connect and clears on disconnect. Request methods block in waitCoreService until a binder is
 * present or the wait runs out. They turn a missing binder or a RemoteException into
 * Constant.CONNECT_FAIL or null. isLoginSuccee and the time getters read the binder without
 * waiting and fall back to false or the local clock.
 */
package pro.simba;

import android.os.RemoteException;

import com.apkfuns.logutils.LogUtils;

import java.util.List;

import pro.simba.imsdk.AotImCoreService;
import pro.simba.imsdk.Constant;

/**
 * 客户端调用 IM SDK 的代理：经 AIDL 接口 AotImCoreService 发出请求，返回请求 Id（reqid），
 * 结果随后以同一 reqid 经 IAotImSdkCallBack 回传。服务尚未连上时最多等待 BIND_WAIT 毫秒。
 */
public class AotImClient {
    private static final long BIND_WAIT = 10 * 1000;

    private static volatile AotImClient instance;

    /**
     * volatile so that unsynchronized readers such as isLoginSuccee and getNowTime see a binder
     * set from the connection callback.
     */
    private volatile AotImCoreService coreService;

    public static AotImClient getInstance() {
        if (instance == null) {
            synchronized (AotImClient.class) {
                if (instance == null) {
                    instance = new AotImClient();
                }
            }
        }
        return instance;
    }

    /**
     * Must hold the monitor to call notifyAll. Threads woken by a null binder go back to waiting,
     * because waitCoreService loops while the binder is null.
     */
    synchronized void setCoreService(AotImCoreService coreService) {
        this.coreService = coreService;
        notifyAll();
    }

    AotImCoreService getCoreService() {
        return coreService;
    }

    /**
     * wait releases the monitor so setCoreService can get in. The remaining time is recomputed
     * each pass, so a wakeup 3 s in leaves wait(7000) if the binder is still null. An interrupt
     * ends the wait early and returns whatever binder is set, possibly null.
     */
    private synchronized AotImCoreService waitCoreService() {
        long deadline = System.currentTimeMillis() + BIND_WAIT;
        while (coreService == null) {
            long rest = deadline - System.currentTimeMillis();
            if (rest <= 0) {
                LogUtils.w("im sdk service not connected");
                break;
            }
            try {
                wait(rest);
            } catch (InterruptedException e) {
                break;
            }
        }
        return coreService;
    }

    /**
     * May block the calling thread for up to BIND_WAIT before returning the service's request id.
     */
    public int remoteInvoke(String serviceName, String methodName, List<String> args) {
        AotImCoreService service = waitCoreService();
        if (service == null) {
            return Constant.CONNECT_FAIL;
        }
        try {
            return service.remoteInvokeArgs(serviceName, methodName, args);
        } catch (RemoteException e) {
            LogUtils.w(e);
            return Constant.CONNECT_FAIL;
        }
    }

    public int remoteInvoke(String serviceName, String methodName) {
        AotImCoreService service = waitCoreService();
        if (service == null) {
            return Constant.CONNECT_FAIL;
        }
        try {
            return service.remoteInvoke(serviceName, methodName);
        } catch (RemoteException e) {
            LogUtils.w(e);
            return Constant.CONNECT_FAIL;
        }
    }

    public int remoteInvokeParam(String serviceName, String methodName, String param) {
        AotImCoreService service = waitCoreService();
        if (service == null) {
            return Constant.CONNECT_FAIL;
        }
        try {
            return service.remoteInvokeParam(serviceName, methodName, param);
        } catch (RemoteException e) {
            LogUtils.w(e);
            return Constant.CONNECT_FAIL;
        }
    }

    /**
     * Returns false at once when no binder is set, rather than waiting.
     */
    public boolean isLoginSuccee() {
        AotImCoreService service = coreService;
        if (service == null) {
            return false;
        }
        try {
            return service.isLoginSuccee();
        } catch (RemoteException e) {
            LogUtils.w(e);
            return false;
        }
    }

    public String makeUniqueMsgId() {
        AotImCoreService service = waitCoreService();
        if (service == null) {
            return null;
        }
        try {
            return service.makeUniqueMsgId();
        } catch (RemoteException e) {
            LogUtils.w(e);
            return null;
        }
    }

    /**
     * Holds this client's monitor for the whole remote call, so concurrent synMakeUniqueMsgId
     * calls run one after another.
     */
    public synchronized String synMakeUniqueMsgId() {
        return makeUniqueMsgId();
    }

    /**
     * 服务器当前时间。调用方都拿它和毫秒时间比较（消息时间 mTime、10 分钟撤回期 600000、一周 604800000），
     * 所以返回毫秒
     */
    public long getNowTimeSeconds() {
        return getNowTime("getNowTimeMilliseconds", System.currentTimeMillis());
    }

    public long getNowTimeMicroseconds() {
        // The local fallback converts milliseconds to microseconds; for example, 1,500 ms gives
        // 1,500,000.
        return getNowTime("getNowTimeMicroseconds", System.currentTimeMillis() * 1000);
    }

    /**
     * One remote method serves every unit, chosen by the timeType string. With no binder, or on
     * RemoteException, the caller's local value is returned.
     */
    private long getNowTime(String timeType, long localTime) {
        AotImCoreService service = coreService;
        if (service == null) {
            return localTime;
        }
        try {
            return service.getNowTimeSeconds(timeType);
        } catch (RemoteException e) {
            LogUtils.w(e);
            return localTime;
        }
    }
}
