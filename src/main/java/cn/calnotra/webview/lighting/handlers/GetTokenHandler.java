/*
 * Returns the token held by AotImCom as responseData.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.im.com.AotImCom;
import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 获取登录ticket
 */
public class GetTokenHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        String token = AotImCom.getInstance().getToken();
        // A null or empty token is reported as not logged in rather than returned as an empty
        // value.
        if (TextUtil.isEmpty(token)) {
            MessageHandlersUtil.failCallBack("未登录", function);
            return;
        }
        BaseResultData<String> resultData = new BaseResultData<>();
        resultData.responseData = token;
        MessageHandlersUtil.callBack(resultData, function);
    }
}
