/*
 * Registers a third-party account with a mobile number and password. Eight values are posted as
 * form fields to userRegister, at the given url or at the configured service address when it is
 * empty. The JSON reply is parsed into ThirdLoginResult.
 */
package com.android.volley.thrift.request.thriftlogin;

import com.android.volley.thrift.ThriftRequest;
import com.android.volley.thrift.response.listener.ThriftResponseListener;

import java.util.HashMap;
import java.util.Map;

import cn.calnotra.service.thrift.thirdlogin.ThirdLoginResult;

/**
 * 第三方账号注册(绑定手机号并设密码)
 */
public class UserRegisterForThirdLoginRequest extends ThriftRequest<ThirdLoginResult> {
	private final String loginType;
	private final String thirdUserId;
	private final String mobile;
	private final String userName;
	private final String userPwd;
	private final String headImg;
	/**
	 * Stored as an int and turned into text only when the form fields are built.
	 */
	private final int sex;
	private final String sid;

	public UserRegisterForThirdLoginRequest(String url, String loginType, String thirdUserId, String mobile, String userName, String userPwd, String headImg, int sex, String sid, ThriftResponseListener<ThirdLoginResult> listener, ThriftResponseListener<ThirdLoginResult> errorListener) {
		super(url, "/thirdlogin/userRegister", ThirdLoginResult.class, listener, errorListener);
		this.loginType = loginType;
		this.thirdUserId = thirdUserId;
		this.mobile = mobile;
		this.userName = userName;
		this.userPwd = userPwd;
		this.headImg = headImg;
		this.sex = sex;
		this.sid = sid;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginType", loginType);
		params.put("thirdUserId", thirdUserId);
		params.put("mobile", mobile);
		params.put("userName", userName);
		params.put("userPwd", userPwd);
		params.put("headImg", headImg);
		// Form values must be strings, so sex is sent as its decimal text; for example, 1 becomes
		// "1".
		params.put("sex", String.valueOf(sex));
		params.put("sid", sid);
		return params;
	}
}
