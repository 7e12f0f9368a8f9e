/*
 * Shows a coordinate from the page's JSON on a map screen and later reports back the location the
 * user picked. handler packs the parameters into an Intent and starts that screen for a result.
 * callback, run afterwards with the result, builds a JSON object from the returned extras. The
 * page's callback function is kept in a field between the two calls, so handler must run before
 * callback on the same instance.
 */
package cn.calnotra.webview.lighting.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.calnotra.activitys.base.BaseBrowserActivity;
import cn.calnotra.activitys.location.LocationOverlayActivity;
import cn.calnotra.webview.lighting.jsbridge.CallBackBridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 在地图上显示坐标并可重新选点，返回选中的位置
 */
public class ShowLocationHandler implements CallBackBridgeHandler {

    /**
     * Set by handler and read by callback. A second handler call before the result arrives
     * replaces it, so only the latest page callback is answered.
     */
    private CallBackFunction function;

    @Override
    public void handler(Context context, String data, final CallBackFunction function) {
        this.function = function;
        JSONObject param = BridgeParams.parse(data);
        Intent intent = new Intent(context, LocationOverlayActivity.class);
        // display defaults to true when the page omits it. latitude and longitude default to 0,
        // and address and title default to an empty string.
        intent.putExtra(LocationOverlayActivity.TYPE, param.optBoolean("display", true));
        intent.putExtra(LocationOverlayActivity.LATITUDE, param.optDouble("latitude", 0));
        intent.putExtra(LocationOverlayActivity.LONGITUDE, param.optDouble("longitude", 0));
        intent.putExtra(LocationOverlayActivity.ADDRESSNAME, param.optString("address"));
        intent.putExtra(LocationOverlayActivity.TITLE, param.optString("title"));
        ((Activity) context).startActivityForResult(intent, BaseBrowserActivity.NEW_SHOW_SELECT_LOCATION);
    }

    @Override
    public void callback(Activity context, Intent data, int resultCode) {
        // A cancelled screen and a missing result intent both report code -2 to the page instead
        // of a location.
        if (resultCode != Activity.RESULT_OK || data == null) {
            MessageHandlersUtil.failCallBack(-2, "取消选择", function);
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("latitude", data.getDoubleExtra(LocationOverlayActivity.LATITUDE, 0));
            result.put("longitude", data.getDoubleExtra(LocationOverlayActivity.LONGITUDE, 0));
            result.put("title", data.getStringExtra(LocationOverlayActivity.TITLE));
            result.put("address", data.getStringExtra(LocationOverlayActivity.ADDRESSNAME));
        } catch (Exception e) {
            // A failing put is only logged, and whatever was added before it is still sent to the
            // page below.
            e.printStackTrace();
        }
        BridgeParams.callBackJson(result, function);
    }
}
