/*
 * Sends an SMS through SimbaVoipUtils, passing the page's content and its list of mobile numbers
 * joined by semicolons. Success is reported once sendSMS returns.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.util.SimbaVoipUtils;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import com.google.gson.Gson;

/**
 * 发送短信
 */
public class SendSMSHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        Gson gson = new Gson();
        DataParam dataParam = gson.fromJson(data, DataParam.class);
        String content = null;
        // Numbers ["a","b","c"] become "a;b;c". A null or empty list gives "", and null data
        // leaves content null as well.
        StringBuilder stringBuilder = new StringBuilder();
        if (dataParam != null) {
            content = dataParam.content;
            if (dataParam.mobiles != null && dataParam.mobiles.length > 0) {
                int index = 0;
                for (String mobile : dataParam.mobiles) {
                    if (index == 0)
                        stringBuilder.append(mobile);
                    else
                        stringBuilder.append(";" + mobile);
                    index++;
                }
            }
        }
        SimbaVoipUtils.sendSMS(context, content, stringBuilder.toString());
        // Success is reported without any result from sendSMS.
        MessageHandlersUtil.succeeCallBack(function);
    }

    class DataParam {
        String content;
        String[] mobiles;
    }
}
