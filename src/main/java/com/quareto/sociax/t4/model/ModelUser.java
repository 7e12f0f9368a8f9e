package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import org.json.JSONObject;

/**
 * 社区用户
 */
public class ModelUser extends SociaxItem {

	private int uid;
	private String userName;
	private String face;
	private String token;
	private String secretToken;
	private UserCredit userCredit = new UserCredit(null);

	public ModelUser() {
	}

	public ModelUser(int uid, String userName) {
		this.uid = uid;
		this.userName = userName;
	}

	public ModelUser(JSONObject json) {
		uid = json.optInt("uid");
		userName = json.optString("uname");
		face = json.optString("avatar", json.optString("avatar_middle"));
		token = json.optString("oauth_token");
		secretToken = json.optString("oauth_token_secret");
		userCredit = new UserCredit(json.optJSONObject("credit_info"));
	}

	public int getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public String getSecretToken() {
		return secretToken;
	}

	public UserCredit getUserCredit() {
		return userCredit;
	}

	@Override
	public boolean checkValid() {
		return uid > 0;
	}

	@Override
	public String getUserface() {
		return face;
	}

	/**
	 * 用户的积分（金币）
	 */
	public static class UserCredit implements java.io.Serializable {
		private String score_value = "0";

		UserCredit(JSONObject json) {
			if (json != null) {
				JSONObject score = json.optJSONObject("score");
				score_value = score != null ? score.optString("value", "0") : json.optString("score", "0");
			}
		}

		public String getScore_value() {
			return score_value;
		}
	}
}
