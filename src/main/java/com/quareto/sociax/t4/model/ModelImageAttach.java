package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import org.json.JSONObject;

/**
 * 微博的图片附件
 */
public class ModelImageAttach extends SociaxItem {

	private String small;
	private String middle;
	private String origin;

	public ModelImageAttach(JSONObject json) {
		small = json.optString("attach_small");
		middle = json.optString("attach_middle");
		origin = json.optString("attach_origin");
	}

	public String getSmall() {
		return small;
	}

	public String getMiddle() {
		return middle;
	}

	public String getOrigin() {
		return origin;
	}

	@Override
	public boolean checkValid() {
		return middle != null && !middle.isEmpty();
	}

	@Override
	public String getUserface() {
		return small;
	}
}
