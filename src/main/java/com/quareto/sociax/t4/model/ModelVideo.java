package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import org.json.JSONObject;

/**
 * 微博的视频附件
 */
public class ModelVideo extends SociaxItem {

	private String videoDetail;
	private String videoImgUrl;

	public ModelVideo(JSONObject json) {
		videoDetail = json.optString("video_url");
		videoImgUrl = json.optString("video_image");
	}

	/** 视频地址 */
	public String getVideoDetail() {
		return videoDetail;
	}

	public String getVideoImgUrl() {
		return videoImgUrl;
	}

	@Override
	public boolean checkValid() {
		return videoDetail != null && !videoDetail.isEmpty();
	}

	@Override
	public String getUserface() {
		return videoImgUrl;
	}
}
