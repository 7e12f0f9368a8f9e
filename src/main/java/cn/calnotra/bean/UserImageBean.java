/*
 * Serializable avatar reference. Both filling constructors put the same value into picUrl and
 * faceUrl, and the user-based one also takes the nickname; face stays null in both.
 */
package cn.calnotra.bean;

import java.io.Serializable;

/**
 * @description : 用户头像。picUrl 与 faceUrl 是同一个头像地址, face 为旧版内置头像名(如 "12.png")
 */
public class UserImageBean implements Serializable {
	public long userId;
	public String picUrl;
	public String faceUrl;
	public String face;
	/** 无头像时用于生成文字头像的名字 */
	public String defaultName;

	public UserImageBean() {
	}

	public UserImageBean(long userId, String picUrl) {
		this.userId = userId;
		this.picUrl = picUrl;
		this.faceUrl = picUrl;
	}

	public UserImageBean(UserInfoBean user) {
		this(user.userid, user.faceUrl);
		this.defaultName = user.getNickName();
	}
}
