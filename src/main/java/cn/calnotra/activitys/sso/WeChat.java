/*
 * Caches one IWXAPI for one app id and registers it with WeChat when it is created.
 */
package cn.calnotra.activitys.sso;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 取得并向微信注册本应用的 IWXAPI
 */
public class WeChat {

    private static IWXAPI iwxapi;
    private static String registeredAppId;

    public static synchronized IWXAPI getIWXAPIInstance(Context context, String appId) {
        // The API is rebuilt when nothing is cached or when the id differs from the last one
        // registered; the same id returns the cached instance without registering again.
        if (iwxapi == null || registeredAppId == null || !registeredAppId.equals(appId)) {
            // Uses the application context, so the cached API does not hold on to an Activity.
            iwxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
            iwxapi.registerApp(appId);
            registeredAppId = appId;
        }
        return iwxapi;
    }
}
