/*
 * Read-only profile of a third-party account: user id, nickname, sex and avatar URL, each exposed
 * by a getter with no setter.
 */
package cn.calnotra.service.thrift.thirdlogin;

import pro.simba.imsdk.types.Sex;

/**
 * @description : 第三方(微信)账号的用户资料
 */
public class ThirdUser {
	private String thirdUserId;
	private String nickName;
	private Sex sex;
	private String headImgUrl;

	public String getThirdUserId() {
		return thirdUserId;
	}

	public String getNickName() {
		return nickName;
	}

	public Sex getSex() {
		return sex;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}
}
