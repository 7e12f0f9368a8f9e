/*
 * Parses the cash_exchange_ratio_list array of a config response into CashToRatio entries.
 */
package com.quareto.sociax.modle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现配置：可选的兑换档位
 */
public class CashConfig {

	private List<CashToRatio> cash_exchange_ratio_list = new ArrayList<>();

	public CashConfig(JSONObject json) {
		JSONArray array = json.optJSONArray("cash_exchange_ratio_list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Non-object entries are skipped. Without the array, the list stays empty rather
				// than null.
				if (item != null) {
					cash_exchange_ratio_list.add(new CashToRatio(item));
				}
			}
		}
	}

	public List<CashToRatio> getCash_exchange_ratio_list() {
		return cash_exchange_ratio_list;
	}
}
