/*
 * Opens the map screen at the given coordinates and replies with success right away.
 */
package cn.calnotra.webview.lighting.handlers;

import android.content.Context;

import cn.calnotra.activitys.location.LocationOverlayActivity;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 在地图上显示传入的经纬度
 */
public class GetLocationByDataHandler implements BridgeHandler {

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        JSONObject param = BridgeParams.parse(data);
        // A missing latitude or longitude defaults to 0 and a missing address to "", so no
        // argument check happens before the map opens.
        LocationOverlayActivity.startLocationOverlayActivity(context, param.optDouble("latitude", 0),
                param.optDouble("longitude", 0), param.optString("address"), false);
        MessageHandlersUtil.succeeCallBack(function);
    }
}
