package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import org.json.JSONObject;
import org.json.JSONArray;
import java.util.ArrayList;
import java.util.List;

/**
 * 微博：作者、内容、图片或视频附件
 */
public class ModelWeibo extends SociaxItem {

	private int weiboId;
	private String username;
	private String userface;
	private String content;
	private List<SociaxItem> attachImage = new ArrayList<>();
	private ModelVideo attachVideo;

	public ModelWeibo(JSONObject json) {
		weiboId = json.optInt("feed_id");
		username = json.optString("uname");
		userface = json.optString("avatar_middle");
		content = json.optString("content");
		JSONArray images = json.optJSONArray("attach_info");
		if (images != null) {
			for (int i = 0; i < images.length(); i++) {
				JSONObject image = images.optJSONObject(i);
				if (image != null) {
					attachImage.add(new ModelImageAttach(image));
				}
			}
		}
		JSONObject video = json.optJSONObject("video_info");
		if (video != null) {
			attachVideo = new ModelVideo(video);
		}
	}

	public int getWeiboId() {
		return weiboId;
	}

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public boolean hasImage() {
		return !attachImage.isEmpty();
	}

	public List<SociaxItem> getAttachImage() {
		return attachImage;
	}

	public boolean hasVideo() {
		return attachVideo != null;
	}

	public ModelVideo getAttachVideo() {
		return attachVideo;
	}

	@Override
	public boolean checkValid() {
		return weiboId > 0;
	}

	@Override
	public String getUserface() {
		return userface;
	}
}
