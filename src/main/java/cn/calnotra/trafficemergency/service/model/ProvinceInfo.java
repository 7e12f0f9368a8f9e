/*
 * Province id and name, built directly or from JSON; from JSON a missing id becomes 0 and a
 * missing name an empty string.
 */
package cn.calnotra.trafficemergency.service.model;

import org.json.JSONObject;

/**
 * 省份，id为-1表示全部
 */
public class ProvinceInfo {

	private int provinceId;
	private String provinceName;

	public ProvinceInfo(int provinceId, String provinceName) {
		this.provinceId = provinceId;
		this.provinceName = provinceName;
	}

	public ProvinceInfo(JSONObject json) {
		this(json.optInt("provinceId"), json.optString("provinceName"));
	}

	public int getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}
}
