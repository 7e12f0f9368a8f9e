/*
 * Shows a list of choices from the page's otherButtons array followed by a cancel entry. The page
 * is told the position of the chosen entry, and the cancel entry reports -1.
 */
package cn.calnotra.webview.lighting.handlers.dialog;

import android.content.Context;

import cn.calnotra.dialog.custom.StringArrayDailogBuilder;
import cn.calnotra.webview.lighting.handlers.BridgeParams;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从底部弹出按钮列表，回调点击的按钮序号buttonIndex，取消为-1
 */
public class ShowActionSheetDialogHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        JSONObject param = BridgeParams.parse(data);
        JSONArray buttons = param.optJSONArray("otherButtons");
        StringArrayDailogBuilder dialog = new StringArrayDailogBuilder(context);
        dialog.withTitle(param.optString("title"));
        // Without an otherButtons array, the list holds only the cancel entry.
        if (buttons != null) {
            for (int i = 0; i < buttons.length(); i++) {
                // The per-iteration final copy lets each lambda capture its own position. With
                // ["A","B"], tapping B sends 1.
                final int index = i;
                dialog.withItems(new StringArrayDailogBuilder.StringItem(buttons.optString(i),
                        () -> BridgeParams.callBackButtonIndex(index, null, function)));
            }
        }
        // The cancel entry is always added last and is labelled with cancelButton, or 取消 when the
        // page omits it.
        dialog.withItems(new StringArrayDailogBuilder.StringItem(param.optString("cancelButton", "取消"),
                () -> BridgeParams.callBackButtonIndex(-1, null, function)));
        dialog.show();
    }
}
