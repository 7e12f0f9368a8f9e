/*
 * Reads JSON values without throwing, falling back to "", 0 or a given default, or to null for
 * array items.
 */
package cn.calnotra.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description : 取 JSON 字段, 没有或类型不对时返回缺省值而不抛异常
 */
public class JsonObjecthelper {

	public static String getString(JSONObject object, String key) {
		// A JSON null value is treated like a missing key, so the result is "" rather than text.
		if (object == null || !object.has(key) || object.isNull(key)) {
			return "";
		}
		return object.optString(key, "");
	}

	public static int getInt(JSONObject object, String key) {
		return getInt(object, key, 0);
	}

	public static int getInt(JSONObject object, String key, int defaultValue) {
		return object == null ? defaultValue : object.optInt(key, defaultValue);
	}

	public static JSONObject getJSONObject(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}
}
