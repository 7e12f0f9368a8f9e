package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import org.json.JSONObject;

/**
 * 礼物
 */
public class ModelGift extends SociaxItem {

	private int id;
	private String name;
	private String image;

	public ModelGift(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name");
		image = json.optString("image");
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
		return image;
	}
}
