/*
 * Starts an audio/video call when the web page asks for one. The handler parses the JSON payload
 * and reads the "simba" field. An empty value or a null context gets a failure reply; otherwise
 * the value is passed as both arguments to OptToMainServiceTool.callVideo and a success reply
 * follows. Malformed JSON gets a format-error reply.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.util.JsonObjecthelper;
import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部调用音视频
 */
public class CallVideoHandler implements BridgeHandler {

    public CallVideoHandler() {
    }

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            String simba = JsonObjecthelper.getString(object, "simba");
            if (TextUtil.isEmpty(simba)) {
                MessageHandlersUtil.failCallBack("呼叫号码不能为空", function);
                return;
            }
            // The context check runs after the number check, so a request with an empty number and
            // a null context reports the empty-number message.
            if (context == null) {
                MessageHandlersUtil.failCallBack(function);
                return;
            }

            //发起音视频
            OptToMainServiceTool.callVideo(simba, simba, context);
            // Success is reported as soon as callVideo returns; no result from the call itself is
            // waited for.
            MessageHandlersUtil.succeeCallBack(function);
        } catch (JSONException e) {
            e.printStackTrace();
            // Only a JSON parse failure lands here, and it still answers the page with code -1.
            MessageHandlersUtil.failCallBack("数据格式不对", function);
        }
    }
}
