/*
 * Opens the plug-in app download screen with a download URL, app id and app name. handler parses
 * urlType, appId and appName from the bridge JSON into fields. It then requests the config for
 * urlType on a new thread and handles the result on the main thread. An OK result with a non-empty
 * URL uses that URL. An empty URL falls back to the local ConfigManager value for the same key. A
 * non-OK code or an error goes to searchLocal, which does the same. The fields are shared with the
 * asynchronous subscriber, so a second call before the first finishes overwrites them. The
 * callback is never called.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;
import android.content.Intent;

import cn.calnotra.activitys.plusapp.download.SimbaPlusDownLoadActivity;
import cn.calnotra.util.JsonObjecthelper;
import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.ConfigResult;
import pro.simba.imsdk.request.service.configservice.GetConfigRequest;
import pro.simba.utils.ConfigManager;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 打开插件应用下载页
 */
public class OpenSimbaPlusAppHandler implements BridgeHandler {

    /**
     * Hold the last parsed request; read later by the subscriber and by searchLocal.
     */
    String urlType = null;
    String appId = null;
    String appName;

    @Override
    public void handler(final Context context, String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            urlType = JsonObjecthelper.getString(jsonObject, "urlType");
            appId = JsonObjecthelper.getString(jsonObject, "appId");
            appName = JsonObjecthelper.getString(jsonObject, "appName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new GetConfigRequest()
                .getConfig(urlType, 0)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ConfigResult>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   searchLocal(context);
                               }

                               @Override
                               public void onNext(ConfigResult o) {
                                   Intent MuiIntent = new Intent(context, SimbaPlusDownLoadActivity.class);
                                   if (o.getResultCode() == Constant.OK) {
                                       // This local urlType hides the field, which is why the
                                       // fallback below names
                                       // OpenSimbaPlusAppHandler.this.urlType.
                                       String urlType = o.getConfig().getUrl();
                                       if (!TextUtil.isEmpty(urlType))
                                           MuiIntent.putExtra("urlType", urlType);
                                       else
                                           MuiIntent.putExtra("urlType", ConfigManager.getInstance().getConfigValue(OpenSimbaPlusAppHandler.this.urlType));
                                       MuiIntent.putExtra("appId", OpenSimbaPlusAppHandler.this.appId);
                                       MuiIntent.putExtra("appName", OpenSimbaPlusAppHandler.this.appName);
                                       context.startActivity(MuiIntent);
                                   } else {
                                       searchLocal(context);
                                   }
                               }
                           }
                );
    }


    /**
     * Fallback that resolves the URL only from the local config cache for the stored urlType key
     * and starts the same download activity.
     */
    private void searchLocal(Context context) {
        Intent MuiIntent = new Intent(context, SimbaPlusDownLoadActivity.class);
        String url = ConfigManager.getInstance().getConfigValue(urlType);
        MuiIntent.putExtra("urlType", url);
        MuiIntent.putExtra("appId", appId);
        MuiIntent.putExtra("appName", appName);
        context.startActivity(MuiIntent);
    }
}
