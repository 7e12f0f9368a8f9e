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
        if (intent != null) {
            double mLatitude = intent.getDoubleExtra("lat", 0.0);
            double mLongitude = intent.getDoubleExtra("lng", 0.0);
            String mAddressName = intent.getStringExtra("addressname");
            String mAddressTitle = intent.getStringExtra("title");

            try {
                if (SimbaApplication.mContext.getResources().getBoolean(R.bool.is_need_double_location)) {
                    jo.put("latitude", mLatitude);
                    jo.put("longitude", mLongitude);
                }
                else {
                    jo.put("latitude", mLatitude * 1E6);
                    jo.put("longitude", mLongitude * 1E6);
                }
                jo.put("description", mAddressName);
                jo.put("title", mAddressTitle);

                json.put("code", 200);
                json.put("responseData", jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MessageHandlersUtil.callBack(json.toString(), function);
        }
    }
}
