/*
 * Shows a titled message with one button; the title defaults to 提示 and the label to 确定. Success
 * reaches the page only after that button is pressed.
 */
package cn.calnotra.webview.lighting.handlers.dialog;

import android.content.Context;

import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.webview.lighting.handlers.BridgeParams;
import cn.calnotra.webview.lighting.handlers.MessageHandlersUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 提示框：一个按钮，点击后回调
 */
public class ShowAlertDialogHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        JSONObject param = BridgeParams.parse(data);
        final TextDialogBuilder dialog = new TextDialogBuilder(context);
        dialog.withTitle(param.optString("title", "提示"));
        dialog.withMessageText(param.optString("message"));
        dialog.withButton1Text(param.optString("buttonName", "确定"));
        dialog.setButton1Click(v -> {
            dialog.dismiss();
            // No data is returned here; the page learns only that the alert was acknowledged, and
            // the dialog is already dismissed by then.
            MessageHandlersUtil.succeeCallBack(function);
        });
        dialog.show();
    }
}
