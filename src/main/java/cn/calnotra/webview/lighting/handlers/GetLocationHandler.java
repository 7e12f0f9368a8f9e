/*
 * Lets the web page pick a map location. handler stores the bridge callback and opens
 * LocationOverlayActivity for a result with the NEW_OPEN_SELECT_LOCATION request code. The hosting
 * activity later passes the returned Intent to callback. callback reads coordinates, address and
 * title, builds {"code":200,"responseData":{...}} and sends it through the stored callback.
 * handler must therefore run before callback.
 */
package cn.calnotra.webview.lighting.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.BaseBrowserActivity;
import cn.calnotra.activitys.location.LocationOverlayActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.webview.lighting.jsbridge.CallBackBridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前设备地图
 * 经度\纬度
 */
public class GetLocationHandler implements CallBackBridgeHandler {

    /**
     * Holds the callback from the latest handler call until the location screen returns; a newer
     * request replaces it.
     */
    CallBackFunction function;

    @Override
    public void handler(Context context, String data, CallBackFunction function) {
        this.function = function;
        Intent i = new Intent(context, LocationOverlayActivity.class);
        ((Activity) context).startActivityForResult(i, BaseBrowserActivity.NEW_OPEN_SELECT_LOCATION);
    }

    @Override
    public void callback(Activity context, Intent intent, int resultCode) {
        JSONObject json = new JSONObject();
        JSONObject jo = new JSONObject();
        // Only a null Intent suppresses the reply; resultCode is not checked, so any returned
        // Intent is answered.
        if (intent != null) {
            // Missing lat or lng extras default to 0.0 and are sent as if real coordinates.
            double latitude = intent.getDoubleExtra("lat", 0.0);
            double longitude = intent.getDoubleExtra("lng", 0.0);
            String addressName = intent.getStringExtra("addressname");
            String addressTitle = intent.getStringExtra("title");

            try {
                // The is_need_double_location resource chooses the unit: true sends plain degrees,
                // false sends degrees times one million.
                if (SimbaApplication.mContext.getResources().getBoolean(R.bool.is_need_double_location)) {
                    jo.put("latitude", latitude);
                    jo.put("longitude", longitude);
                }
                else {
                    // For example, latitude 39.9 becomes 3.99E7 and longitude 116.4 becomes
                    // 1.164E8, sent as doubles.
                    jo.put("latitude", latitude * 1E6);
                    jo.put("longitude", longitude * 1E6);
                }
                jo.put("description", addressName);
                jo.put("title", addressTitle);

                json.put("code", 200);
                json.put("responseData", jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply is sent even if a JSONException was caught, in which case json may lack
            // code or responseData.
            MessageHandlersUtil.callBack(json.toString(), function);
        }
    }
}
