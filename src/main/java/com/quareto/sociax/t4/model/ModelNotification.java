package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import org.json.JSONObject;

/**
 * 社区的未读消息数
 */
public class ModelNotification extends SociaxItem {

	private int comment;
	private int atme;
	private int digg;
	private int message;

	public ModelNotification(JSONObject json) {
		comment = json.optInt("comment");
		atme = json.optInt("atme");
		digg = json.optInt("digg");
		message = json.optInt("message");
	}

	/** 未读消息总数 */
	public int getTotal() {
		return comment + atme + digg + message;
	}

	@Override
	public boolean checkValid() {
		return true;
	}

	@Override
	public String getUserface() {
		return null;
	}
}
