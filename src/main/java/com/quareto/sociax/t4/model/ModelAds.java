package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import org.json.JSONObject;

/**
 * 发现页的图片广告
 */
public class ModelAds extends SociaxItem {

	private String title;
	private String image;
	private String url;

	public ModelAds(JSONObject json) {
		title = json.optString("title");
		image = json.optString("image");
		url = json.optString("url");
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public boolean checkValid() {
		return image != null && !image.isEmpty();
	}

	@Override
	public String getUserface() {
		return image;
	}
}
