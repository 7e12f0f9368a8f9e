/*
 * Device record parsed from one JSON object of a device list. Missing strings become empty and
 * missing ints 0. The location is created only when a gis object is present. The stream address is
 * the only mutable field; it is filled in later, once the address has been requested.
 */
package cn.calnotra.trafficemergency.service.model;

import org.json.JSONObject;

/**
 * 路况视频设备：序列号、名称、通道、流媒体服务器、直播地址、截图和位置
 */
public class DeviceInfo {

	private String serial;
	private String name;
	private int channel;
	private String cmsUrl;
	private String rtmp;
	private String snapUrl;
	private int provinceId;
	private Gis gis;

	public DeviceInfo(JSONObject json) {
		serial = json.optString("serial");
		name = json.optString("name");
		channel = json.optInt("channel");
		cmsUrl = json.optString("cmsUrl");
		rtmp = json.optString("rtmp");
		snapUrl = json.optString("snapUrl");
		provinceId = json.optInt("provinceId");
		JSONObject gisJson = json.optJSONObject("gis");
		if (gisJson != null) {
			// A missing lat or lng inside gis becomes NaN rather than 0.
			gis = new Gis(gisJson.optDouble("lat"), gisJson.optDouble("lng"));
		}
	}

	public String getSerial() {
		return serial;
	}

	public String getName() {
		return name;
	}

	public int getChannel() {
		return channel;
	}

	public String getCmsUrl() {
		return cmsUrl;
	}

	public String getRtmp() {
		return rtmp;
	}

	public void setRtmp(String rtmp) {
		this.rtmp = rtmp;
	}

	public String getSnapUrl() {
		return snapUrl;
	}

	public int getProvinceId() {
		return provinceId;
	}

	/** 设备位置，没有时为null */
	public Gis getGis() {
		return gis;
	}

	public static class Gis {
		private final double lat;
		private final double lng;

		public Gis(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}
	}
}
