/*
 * Changes the header title on request from a web page: it reads "title" from the JSON data and
 * writes it into the activity's header text view. The page then gets success or failure through
 * the callback.
 */
package cn.calnotra.webview.lighting.handlers;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;
import cn.taltafen.oapro.R;

/**
 * 设置标题栏中间的标题
 */
public class SetNavigationBarTitleHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        String title = BridgeParams.parse(data).optString("title");
        if (context instanceof Activity) {
            TextView titleText = (TextView) ((Activity) context).findViewById(R.id.header_text_title);
            if (titleText != null) {
                titleText.setText(title);
                MessageHandlersUtil.succeeCallBack(function);
                return;
            }
        }
        // Reached when the context is not an Activity or its layout has no header title view. The
        // title is then left unchanged.
        MessageHandlersUtil.failCallBack(function);
    }
}
