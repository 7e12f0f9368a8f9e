/*
 * Turns handler results into JSON and routes them to CallbackUtil. Gson instances and writers are
 * cached per thread id. For request results, a non-OK code is sent to the error log, while an OK
 * code is logged and removed from CallbackUtil's pending state; both paths then call the callback.
 * Pushed notifications without a reqid go straight to CallbackUtil.nofity. A null result produces
 * no callback.
 */
package pro.simba.imsdk.impl;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.service.CallbackUtil;
import pro.simba.imsdk.util.StringWriter;
import pro.simba.imsdk.util.gson.GsonUtil;

public class ResultHelper {
    /**
     * Each thread gets one Gson, keyed by its id and built on first use. Entries are never
     * removed, so the map grows by one entry per distinct thread.
     */
    private static ConcurrentHashMap<Long, Gson> gsonMap = new ConcurrentHashMap<Long, Gson>();
    /**
     * Each thread also gets one reusable writer, which only the reqid-only overload uses.
     */
    private static ConcurrentHashMap<Long, StringWriter> writerMap = new ConcurrentHashMap<Long, StringWriter>();

    private static Gson getGson() {
        Gson gson;
        Long tid = Thread.currentThread().getId();
        // The check and the put are two separate steps. Each thread reads and writes only the
        // entry keyed by its own id.
        if (gsonMap.containsKey(tid)) {
            gson = gsonMap.get(tid);
        } else {
            gson = GsonUtil.buildGson();
            gsonMap.put(tid, gson);
        }
        return gson;
    }

    private static StringWriter geStringWriter() {
        StringWriter writer;
        Long tid = Thread.currentThread().getId();
        if (writerMap.containsKey(tid)) {
            writer = writerMap.get(tid);
            writer.flush();
        } else {
            writer = new StringWriter();
            writerMap.put(tid, writer);
        }
        return writer;
    }

    /**
     * The method name used for logging and dispatch is looked up from the reqid by CallbackUtil. A
     * null result is dropped without a callback or a log entry.
     */
    public static void onNofity(int reqid, BaseResult result) {
        if (result != null) {
            try {
                StringWriter writer = geStringWriter();
                getGson().toJson(result, writer);
                String target = writer.toString();

                // Any code other than 200 goes to the error log, including positive codes such as
                // 508.
                if (result.getResultCode() != Constant.OK) {
                    CallbackUtil.getInstance().printErrorLog(reqid, target);
                } else {
                    LogUtils.i(String.format("reqid=%s,errcode=%s,errmsg=%s,method=%s", reqid, result.getResultCode(), result.getResultMessage(), CallbackUtil.getInstance().getMethodName(reqid)));
                    CallbackUtil.getInstance().remove(reqid, target);
                }
                CallbackUtil.getInstance().callback(reqid, target);
            } catch (Exception ex) {
                // Exceptions from serialization or from the callback are printed and swallowed, so
                // they do not propagate to whoever invoked the handler.
                ex.printStackTrace();
                LogUtils.e(result);
            }
        }
    }

    /**
     * This overload takes the method name from the caller instead of looking it up by reqid, and
     * it serializes to a new String instead of the per-thread writer.
     */
    public static void onNofity(String method, int reqid, BaseResult result) {
        if (result != null) {
            try {
                String target = getGson().toJson(result);
                if (result.getResultCode() != Constant.OK) {
                    CallbackUtil.getInstance().printErrorLog(reqid, target);
                } else {
                    LogUtils.i(String.format("reqid=%s,errcode=%s,errmsg=%s,method=%s", reqid, result.getResultCode(), result.getResultMessage(), method));
                    CallbackUtil.getInstance().remove(reqid, target);
                }
                CallbackUtil.getInstance().callback(method, reqid, target);
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtils.e(result);
            }
        }
    }

    /**
     * Entry point for pushed notifications that have no reqid. A null result is only logged as a
     * warning. Errors are caught as well as exceptions.
     */
    public static void onNofity(String method, Object result) {
        if (result == null) {
            LogUtils.w(method + "," + result);
        } else {
            try {
                String target = getGson().toJson(result);
                CallbackUtil.getInstance().nofity(method, target);
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }
}
