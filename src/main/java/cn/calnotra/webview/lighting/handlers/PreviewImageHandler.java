/*
 * Opens the image pager with all urls and a starting image, replying with success once the screen
 * is started.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;
import android.content.Intent;

import cn.calnotra.multimediaimage.ImageViewPagerActivity;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预览图片：urls为全部图片，current为先显示的一张
 */
public class PreviewImageHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        JSONObject param = BridgeParams.parse(data);
        JSONArray urls = param.optJSONArray("urls");
        // A missing, non-array or empty urls fails before anything opens.
        if (urls == null || urls.length() == 0) {
            MessageHandlersUtil.failCallBack("没有图片", function);
            return;
        }
        String[] imgUrls = new String[urls.length()];
        for (int i = 0; i < urls.length(); i++) {
            imgUrls[i] = urls.optString(i);
        }
        Intent intent = new Intent(context, ImageViewPagerActivity.class);
        // The extra names imgUrlS and imgUrl differ only by case, so both spellings must be kept
        // as they are.
        intent.putExtra("imgUrlS", imgUrls);
        // Without current the first url is shown first, so urls ["a","b"] with no current start at
        // "a".
        intent.putExtra("imgUrl", param.optString("current", imgUrls[0]));
        context.startActivity(intent);
        MessageHandlersUtil.succeeCallBack(function);
    }
}
