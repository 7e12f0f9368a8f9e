package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import org.json.JSONObject;

/**
 * 用户的勋章
 */
public class ModelUserMedal extends SociaxItem {

	private int id;
	private String name;
	private String icon;

	public ModelUserMedal(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name");
		icon = json.optString("icon");
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean checkValid() {
		return id > 0;
	}

	@Override
	public String getUserface() {
		return icon;
	}
}
