/*
 * Static helpers shared by the bridge handlers. parse turns the page's argument string into a
 * JSONObject, javaScription builds the helper object that several handlers delegate to, and the
 * callBack methods wrap results before passing them to MessageHandlersUtil. callBackButtonIndex
 * builds on callBackJson, which builds on MessageHandlersUtil.callBack, so every JSON reply sent
 * through these helpers carries the same envelope.
 */
package cn.calnotra.webview.lighting.handlers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import cn.calnotra.util.TextUtil;
import cn.calnotra.webview.lighting.BrowserController;
import cn.calnotra.webview.lighting.SimbaJavaScription;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 处理器共用的参数解析和结果回传
 */
public class BridgeParams {

	/**
	 * 网页传来的JSON参数，格式不对或为空时返回空对象
	 */
	public static JSONObject parse(String data) {
		// Null or empty input yields an empty object, never null, so callers can chain optString
		// or optJSONArray without null checks.
		if (TextUtil.isEmpty(data)) {
			return new JSONObject();
		}
		try {
			return new JSONObject(data);
		} catch (JSONException e) {
			// Malformed JSON such as "abc" is treated like no arguments, and the handler then sees
			// only default values.
			return new JSONObject();
		}
	}

	/**
	 * 与"uc"接口相同的操作
	 */
	public static SimbaJavaScription javaScription(Context context) {
		// The cast requires context to be an Activity, otherwise a ClassCastException is thrown.
		// The controller argument is null unless the same object also implements
		// BrowserController.
		return new SimbaJavaScription((Activity) context,
				context instanceof BrowserController ? (BrowserController) context : null);
	}

	/**
	 * 回传 {code:200, responseData:json}
	 */
	public static void callBackJson(Object json, CallBackFunction function) {
		JSONObject result = new JSONObject();
		try {
			// For json {"a":1} the reply string is {"code":200,"responseData":{"a":1}}.
			result.put("code", 200);
			result.put("responseData", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MessageHandlersUtil.callBack(result.toString(), function);
	}

	/**
	 * 回传对话框中点击的按钮序号，value为输入框的内容
	 */
	public static void callBackButtonIndex(int buttonIndex, String value, CallBackFunction function) {
		JSONObject json = new JSONObject();
		try {
			json.put("buttonIndex", buttonIndex);
			// When value is null the key is left out, so index 1 gives {"buttonIndex":1}.
			if (value != null) {
				json.put("value", value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBackJson(json, function);
	}

	/**
	 * 用系统浏览器打开网址
	 */
	public static void openBySystem(Context context, String url, CallBackFunction function) {
		if (TextUtil.isEmpty(url)) {
			MessageHandlersUtil.failCallBack("网址不能为空", function);
			return;
		}
		try {
			// Success is reported only after startActivity returns. If no installed app handles
			// the URI, the failure message is sent instead.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			MessageHandlersUtil.succeeCallBack(function);
		} catch (ActivityNotFoundException e) {
			MessageHandlersUtil.failCallBack("没有可以打开该网址的应用", function);
		}
	}
}
