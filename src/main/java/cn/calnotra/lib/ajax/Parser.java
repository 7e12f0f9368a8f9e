package cn.calnotra.lib.ajax;

import org.json.JSONObject;

/**
 * @description : 解析服务器的 JSON 应答 {"retcode":0,"retmsg":"...", ...}, retcode 为 0 即成功;
 * 子类从整个 JSON 取出结果
 */
public abstract class Parser<T> {
	private boolean success = false;
	private String errMsg = "";

	/** 解析应答; 不是 JSON 时按失败处理并返回 null */
	public T parse(byte[] data) {
		success = false;
		try {
			JSONObject json = new JSONObject(new String(data, "UTF-8"));
			success = json.optInt("retcode", -1) == 0;
			errMsg = json.optString("retmsg", success ? "" : "请求失败");
			return parseJson(json);
		} catch (Exception e) {
			errMsg = "数据解析失败";
			return null;
		}
	}

	protected abstract T parseJson(JSONObject json) throws Exception;

	public boolean isSuccess() {
		return success;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
