/*
 * Shows a text-input dialog set up from the page's JSON. The page is answered only when one of the
 * dialog's two buttons is pressed, and the answer carries that button's index together with the
 * text typed so far.
 */
package cn.calnotra.webview.lighting.handlers.dialog;

import android.content.Context;
import android.widget.EditText;

import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.webview.lighting.handlers.BridgeParams;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 输入框：回调点击的按钮序号buttonIndex和输入的内容value
 */
public class PromptHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        JSONObject param = BridgeParams.parse(data);
        JSONArray labels = param.optJSONArray("buttonLabels");
        final TextDialogBuilder dialog = new TextDialogBuilder(context);
        final EditText edit = new EditText(context);
        // message becomes the input hint and defaultText the initial content, so an absent message
        // leaves no hint.
        edit.setHint(param.optString("message"));
        edit.setText(param.optString("defaultText"));
        dialog.setCustomView(edit, context);
        dialog.withTitle(param.optString("title", "请输入"));
        // Labels are taken from buttonLabels by position. With ["No","Yes"] the buttons read No
        // and Yes. A one-entry array replaces only the first label, leaving 确定 on the second.
        // Without the array, the buttons read 取消 and 确定.
        dialog.withButton1Text(labels != null && labels.length() > 0 ? labels.optString(0) : "取消");
        dialog.withButton2Text(labels != null && labels.length() > 1 ? labels.optString(1) : "确定");
        dialog.setButton1Click(v -> {
            // Button 1 answers 0 and button 2 answers 1. Each reads the text at the moment of the
            // click, after the dialog has been dismissed.
            dialog.dismiss();
            BridgeParams.callBackButtonIndex(0, edit.getText().toString(), function);
        });
        dialog.setButton2Click(v -> {
            dialog.dismiss();
            BridgeParams.callBackButtonIndex(1, edit.getText().toString(), function);
        });
        dialog.show();
    }
}
