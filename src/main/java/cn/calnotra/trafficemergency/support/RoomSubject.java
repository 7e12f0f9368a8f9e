/*
 * Value holding the shared device's serial, stream address, snapshot address and province. toJson
 * writes it into the room subject and parse reads it back; missing string fields come back empty
 * and a missing province as 0. Because org.json drops keys put with a null value, a subject built
 * with a null serial parses back with an empty serial.
 */
package cn.calnotra.trafficemergency.support;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会商房间的主题：正在共享的设备、直播地址、截图和省份，以JSON保存在房间主题中
 */
public class RoomSubject {

	private String serial;
	private String rtmpUrl;
	private String snapUrl;
	private int provinceId;

	public RoomSubject(String serial, String rtmpUrl, String snapUrl, int provinceId) {
		this.serial = serial;
		this.rtmpUrl = rtmpUrl;
		this.snapUrl = snapUrl;
		this.provinceId = provinceId;
	}

	/** 主题为空或不是JSON时返回null */
	public static RoomSubject parse(String subject) {
		if (subject == null || subject.isEmpty()) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(subject);
			// Valid JSON with fields missing still yields an object: "{}" parses to empty strings
			// and province 0.
			return new RoomSubject(json.optString("serial"), json.optString("rtmpUrl"), json.optString("snapUrl"),
					json.optInt("provinceId"));
		} catch (JSONException e) {
			return null;
		}
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("serial", serial);
			json.put("rtmpUrl", rtmpUrl);
			json.put("snapUrl", snapUrl);
			json.put("provinceId", provinceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public String getSerial() {
		return serial;
	}

	public String getRtmpUrl() {
		return rtmpUrl;
	}

	public String getSnapUrl() {
		return snapUrl;
	}

	public int getProvinceId() {
		return provinceId;
	}
}
