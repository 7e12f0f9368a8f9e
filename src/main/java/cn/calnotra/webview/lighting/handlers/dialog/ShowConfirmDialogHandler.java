/*
 * Shows a titled message with two buttons and reports which one was pressed. Button 1 reports 0
 * and button 2 reports 1, with no input value. The title defaults to 提示.
 */
package cn.calnotra.webview.lighting.handlers.dialog;

import android.content.Context;

import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.webview.lighting.handlers.BridgeParams;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认框：两个按钮，回调点击的按钮序号buttonIndex
 */
public class ShowConfirmDialogHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        JSONObject param = BridgeParams.parse(data);
        JSONArray labels = param.optJSONArray("buttonLabels");
        final TextDialogBuilder dialog = new TextDialogBuilder(context);
        dialog.withTitle(param.optString("title", "提示"));
        dialog.withMessageText(param.optString("message"));
        // buttonLabels fills the labels by position and falls back to 取消 and 确定. An array holding
        // only "Later" gives the labels Later and 确定.
        dialog.withButton1Text(labels != null && labels.length() > 0 ? labels.optString(0) : "取消");
        dialog.withButton2Text(labels != null && labels.length() > 1 ? labels.optString(1) : "确定");
        dialog.setButton1Click(v -> {
            dialog.dismiss();
            // The value is null because this dialog collects no text, unlike the prompt dialog,
            // which sends what was typed.
            BridgeParams.callBackButtonIndex(0, null, function);
        });
        dialog.setButton2Click(v -> {
            dialog.dismiss();
            BridgeParams.callBackButtonIndex(1, null, function);
        });
        dialog.show();
    }
}
