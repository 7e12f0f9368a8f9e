/*
 * Adds a login key and a third-party user profile to the common result code and message, both
 * readable through getters only.
 */
package cn.calnotra.service.thrift.thirdlogin;

import cn.calnotra.service.thrift.vo.Result;

/**
 * @description : 第三方登录的结果: 已绑定时有 loginKey, 未绑定时带回第三方用户资料
 */
public class ThirdLoginResult extends Result {
	private String loginKey;
	private ThirdUser thirdUser;

	public String getLoginKey() {
		return loginKey;
	}

	public ThirdUser getThirdUser() {
		return thirdUser;
	}
}
