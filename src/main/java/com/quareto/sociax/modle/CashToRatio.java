/*
 * One exchange tier read from JSON. A missing gold or cash key becomes "" through optString.
 */
package com.quareto.sociax.modle;

import org.json.JSONObject;

/**
 * 金币兑换现金的一档：多少金币换多少元
 */
public class CashToRatio {

	private String gold;
	private String cash;

	public CashToRatio(JSONObject json) {
		gold = json.optString("gold");
		cash = json.optString("cash");
	}

	public String getGold() {
		return gold;
	}

	public String getCash() {
		return cash;
	}
}
