/*
 * Returns the freshest last-known position among the enabled location providers, without
 * requesting a new fix.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 获取当前位置：系统最近一次定位的经纬度
 */
public class GetCurrentLocationHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins: with a network fix at time 1000 and a gps fix at time 2000,
                // the gps one is kept. Providers with no cached fix are skipped.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A missing location permission is reported separately from having no cached position.
            MessageHandlersUtil.failCallBack("没有定位权限", function);
            return;
        }
        if (best == null) {
            MessageHandlersUtil.failCallBack("获取不到当前位置", function);
            return;
        }
        JSONObject result = new JSONObject();
        try {
            // Only latitude and longitude are returned; accuracy and time are dropped.
            result.put("latitude", best.getLatitude());
            result.put("longitude", best.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        BridgeParams.callBackJson(result, function);
    }
}
