/*
 * Defines the native functions an H5+ page can call, plus shared helpers for them. Each handler
 * here implements one callback overload and leaves the other empty, and an empty overload does
 * nothing, not even a callback. request sends a Message to the service and turns the reply into a
 * success or error callback on the page.
 */
package cn.calnotra.activitys.plusapp.H5PlusPlugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.calnotra.activitys.plusapp.messagerservice.MessengerService;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5+ 应用调用的一个本地功能。array 第 0 项为回调 id，其后为参数；
 * 需要主进程数据的功能经 mService(MessengerService) 取得
 */
public interface SimbaPluginHandler {

    void callback(IWebview pWebview, JSONArray array, Messenger mService);

    void callback(IWebview pWebview, JSONArray array);

    /** array 第 1 项的 JSON 参数，不是 JSON 时为空对象 */
    static JSONObject param(JSONArray array) {
        try {
            // A missing entry gives an empty string, which JSONObject rejects, so that case also
            // yields the empty object.
            return new JSONObject(array.optString(1));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * 向 MessengerService 发请求，把回复(code 200 时的 result，否则 msg)作为回调结果交给网页
     */
    static void request(final IWebview pWebview, final String callbackId, Messenger mService, int what, Bundle data) {
        if (mService == null) {
            JSUtil.execCallback(pWebview, callbackId, "服务未连接", JSUtil.ERROR, false);
            return;
        }
        Message msg = Message.obtain(null, what);
        if (data != null) {
            msg.setData(data);
        }
        // Replies are handled on the main thread; a reply without CODE reads as 0 and takes the
        // error branch.
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                Bundle result = reply.getData();
                if (result.getInt(MessengerService.CODE) == 200) {
                    JSUtil.execCallback(pWebview, callbackId, result.getString(MessengerService.RESULT), JSUtil.OK, false);
                } else {
                    JSUtil.execCallback(pWebview, callbackId, result.getString(MessengerService.MSG), JSUtil.ERROR, false);
                }
            }
        });
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            JSUtil.execCallback(pWebview, callbackId, "服务未连接", JSUtil.ERROR, false);
        }
    }
}
