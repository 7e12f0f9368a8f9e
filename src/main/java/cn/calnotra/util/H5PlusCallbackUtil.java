/*
 * Sends results from native code back to a JavaScript callback in a DCloud H5+ webview. Most
 * overloads build a JSONObject with a numeric "code" (200 for success, -1 for failure) and a
 * "responseData" value, then pass it to JSUtil.execCallback with the OK or ERROR status. The two
 * BaseResultData overloads instead send the object serialized by one shared Gson instance, without
 * that wrapper. Callers choose success or failure by method name, except with the int-code
 * overload, which decides from the code itself.
 */
package cn.calnotra.util;

import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;

import com.google.gson.Gson;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class H5PlusCallbackUtil {
    /**
     * Shared by all calls; used only to turn BaseResultData into a JSON string.
     */
    static Gson gson= new Gson();
    /**
     * 失败回调
     * @param pWebview
     * @param callBackID
     */
    public static void execCallback(IWebview pWebview, String callBackID){
        // Fixed failure payload: code -1 with a generic failure message.
        JSONObject jsonObject = new JSONObject();
        // The try guards only JSONObject.put; if a put fails, the callback still fires with
        // whatever keys were added.
        try {
            jsonObject.put("code",-1);
            jsonObject.put("responseData","获取失败");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //通知H5
        JSUtil.execCallback(pWebview, callBackID,jsonObject, JSUtil.ERROR,false);
    }

    /**
     * Sends resultData's own Gson-serialized fields as the whole payload, so the page sees its
     * structure rather than the code/responseData wrapper.
     */
    public static void execCallbackSuccee(IWebview pWebview, String callBackID,BridgeHandler.BaseResultData resultData){
        //通知H5
        JSUtil.execCallback(pWebview, callBackID,gson.toJson(resultData), JSUtil.OK,false);
    }

    public static void execCallback(IWebview pWebview, String callBackID,BridgeHandler.BaseResultData resultData){
        //通知H5
        JSUtil.execCallback(pWebview, callBackID,gson.toJson(resultData), JSUtil.ERROR,false);
    }

    /**
     * 成功回调
     * @param pWebview
     * @param callBackID
     */
    public static void execCallbackSuccee(IWebview pWebview, String callBackID){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code",200);
            jsonObject.put("responseData","成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //通知H5
        JSUtil.execCallback(pWebview, callBackID,jsonObject, JSUtil.OK,false);
    }
    /**
     * 成功回调，附带返回数据
     * @param pWebview
     * @param callBackID
     */
    public static void execCallbackSuccee(IWebview pWebview, String callBackID,Object object){
        // responseData may be any value JSONObject accepts, such as a nested JSONObject, JSONArray
        // or number; a String argument resolves to the String overload instead, which yields the
        // same payload.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code",200);
            jsonObject.put("responseData",object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //通知H5
        JSUtil.execCallback(pWebview, callBackID,jsonObject, JSUtil.OK,false);
    }

    /**
     * 失败回调，附带返回数据
     * @param pWebview
     * @param callBackID
     */
    public static void execCallback(IWebview pWebview, String callBackID,String data){
           // Delegates with code -1, so the int overload picks the ERROR status.
           execCallback(pWebview, callBackID, -1, data);
    }

    /**
     * 成功回调，附带返回数据
     * @param pWebview
     * @param callBackID
     */
    public static void execCallbackSuccee(IWebview pWebview, String callBackID,String data){
        execCallback(pWebview, callBackID, 200, data);
    }

    /**
     * Only code 200 maps to OK; any other value, e.g. 404 or -1, reaches the page as an error
     * while still carrying the given code and data.
     */
    public static void execCallback(IWebview pWebview, String callBackID,int code,String data){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code",code);
            jsonObject.put("responseData",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //通知H5
        JSUtil.execCallback(pWebview, callBackID,jsonObject, code==200?JSUtil.OK:JSUtil.ERROR,false);
    }


}
