/*
 * Delivers request results and named notifications to every registered remote IAotImSdkCallBack
 * listener, and keeps a per-request-id record of which call was made so it can be logged. Each
 * broadcast method holds the CallbackUtil class lock around its beginBroadcast and finishBroadcast
 * pair, because RemoteCallbackList allows only one broadcast at a time. A result longer than
 * STEPSIZE characters is sent as ordered chunks instead of in one call. Callers store a
 * CallMethodLog with put before the request; printErrorLog or remove later takes it out and logs
 * it.
 */
package pro.simba.imsdk.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.apkfuns.logutils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import pro.simba.imsdk.IAotImSdkCallBack;

public class CallbackUtil {

    /**
     * Holds the registered listeners; RemoteCallbackList drops a listener whose hosting process
     * dies.
     */
    private RemoteCallbackList<IAotImSdkCallBack> callbackList = new RemoteCallbackList<>();

    /**
     * Largest number of characters sent in one call: a 150000-character result goes whole, while
     * 150001 characters are split into two chunks.
     */
    public static final int STEPSIZE = 150000;

    /**
     * Maps a request id to its call description; filled by put and emptied by printErrorLog or
     * remove.
     */
    private ConcurrentMap<Integer, CallMethodLog> methodCache = new ConcurrentHashMap<>();

    public static class CallMethodLog {
        String servcieName;

        String methodName;

        String param;

        public CallMethodLog(String servcieName, String methodName, String param) {
            super();
            this.servcieName = servcieName;
            this.methodName = methodName;
            this.param = param;
        }

        @Override
        public String toString() {
            return String.format("servcieName=%s,methodName=%s,param=%s", servcieName, methodName, param);
        }

    }

    private static CallbackUtil instance = new CallbackUtil();

    private CallbackUtil() {

    }

    public static CallbackUtil getInstance() {
        if (instance == null) {
            instance = new CallbackUtil();
        }
        return instance;
    }

    public void register(IAotImSdkCallBack cb) {
        callbackList.register(cb);
    }

    /**
     * Sends the result to each listener in turn. A RemoteException from one listener is printed
     * and the loop moves on to the next, and the finally block always closes the broadcast.
     */
    public void callback(int reqid, final String result) {
        synchronized (CallbackUtil.class) {
            try {
                int len = callbackList.beginBroadcast();
                for (int i = 0; i < len; i++) {
                    try {
                        if (result.length() > STEPSIZE) {// 分包发送数据

                            int length = result.length();
                            // Ceiling division: for a length of 320000 this gives 2 full chunks
                            // plus 1 for the remaining 20000, so 3 chunks.
                            int packageSize = (length / STEPSIZE) + ((length % STEPSIZE) > 0 ? 1 : 0);

                            int beginIndex = 0;
                            for (int k = 0; k < packageSize; k++) {

                                int endIndex = 0;

                                // The last chunk ends at the string length: with 320000 characters
                                // the chunks are 0–150000, 150000–300000 and 300000–320000.
                                if ((k + 1) * STEPSIZE < length) {
                                    endIndex = (k + 1) * STEPSIZE;
                                } else {
                                    endIndex = length;
                                }

                                String subStr = result.substring(beginIndex, endIndex);
                                // Each chunk carries its index, the total chunk count and the full
                                // length, so the receiver can put the result back together.
                                callbackList.getBroadcastItem(i).callbackSubpackage(reqid, k, packageSize, length, subStr);

                                beginIndex = endIndex;
                            }

                        } else {
                            callbackList.getBroadcastItem(i).callback(reqid, result);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                callbackList.finishBroadcast();
            }
        }
    }

    /**
     * Same broadcast, but the result goes whole through callback2 tagged with the method name,
     * with no splitting.
     */
    public void callback(String method, int reqid, final String result) {
        synchronized (CallbackUtil.class) {
            int len = callbackList.beginBroadcast();
            for (int i = 0; i < len; i++) {
                try {
                    callbackList.getBroadcastItem(i).callback2(method, reqid, result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            callbackList.finishBroadcast();
        }
    }

    /**
     * Broadcasts a named event; Exceptions and Errors are caught as well, so one failing listener
     * does not stop delivery to the rest.
     */
    public void nofity(String method, final String result) {
        synchronized (CallbackUtil.class) {
            int len = callbackList.beginBroadcast();
            for (int i = 0; i < len; i++) {
                try {
                    callbackList.getBroadcastItem(i).nofity(method, result);
                } catch (RemoteException remote) {
                    remote.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }
            callbackList.finishBroadcast();
        }
    }

    /**
     * Removes the cached entry for reqid and logs it at warning level together with the result.
     * The entry is removed even when nothing is logged because the result is null.
     */
    public void printErrorLog(int reqid, String resultStr) {
        if (methodCache.containsKey(reqid)) {
            CallMethodLog callMethodLog = methodCache.get(reqid);

            methodCache.remove(reqid);

            if (callMethodLog != null && resultStr != null) {
                LogUtils.w(reqid + "\n" + callMethodLog.toString() + "\n" + resultStr);
            }
        }
    }

    /**
     * Like printErrorLog, but it logs at info level without the result text; resultStr only
     * decides whether anything is logged.
     */
    public void remove(int reqid, String resultStr) {
        if (methodCache.containsKey(reqid)) {
            CallMethodLog callMethodLog = methodCache.get(reqid);

            methodCache.remove(reqid);

            if (callMethodLog != null && resultStr != null) {
                LogUtils.i(reqid + "\n" + callMethodLog.toString());
            }
        }
    }


    public void put(int reqid, CallMethodLog callMethodLog) {
        methodCache.put(reqid, callMethodLog);
    }

    /**
     * Returns an empty string when no entry is cached for reqid.
     */
    public String getMethodName(int reqid) {
        return methodCache.containsKey(reqid) ? methodCache.get(reqid).methodName : "";
    }
}
