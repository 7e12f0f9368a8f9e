package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import org.json.JSONObject;

/**
 * 微吧
 */
public class ModelWeiba extends SociaxItem {

	private int weiba_id;
	private String weiba_name;
	private String avatar_middle;

	public ModelWeiba(JSONObject json) {
		weiba_id = json.optInt("weiba_id");
		weiba_name = json.optString("weiba_name");
		avatar_middle = json.optString("avatar_middle");
	}

	public int getWeiba_id() {
		return weiba_id;
	}

	public String getWeiba_name() {
		return weiba_name;
	}

	public String getAvatar_middle() {
		return avatar_middle;
	}

	@Override
	public boolean checkValid() {
		return weiba_id > 0;
	}

	@Override
	public String getUserface() {
		return avatar_middle;
	}
}
