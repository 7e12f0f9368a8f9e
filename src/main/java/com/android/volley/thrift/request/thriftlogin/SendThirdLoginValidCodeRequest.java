/*
 * Asks the service to send a validation code to a mobile number. mobile and sid are posted to
 * sendValidCode at the given url, or at the configured address when it is empty, and the reply is
 * parsed into Result.
 */
package com.android.volley.thrift.request.thriftlogin;

import com.android.volley.thrift.ThriftRequest;
import com.android.volley.thrift.response.listener.ThriftResponseListener;

import java.util.HashMap;
import java.util.Map;

import cn.calnotra.service.thrift.vo.Result;

/**
 * 给手机号发绑定第三方账号的验证码
 */
public class SendThirdLoginValidCodeRequest extends ThriftRequest<Result> {
	private final String mobile;
	private final String sid;

	public SendThirdLoginValidCodeRequest(String url, String mobile, String sid, ThriftResponseListener<Result> listener, ThriftResponseListener<Result> errorListener) {
		super(url, "/thirdlogin/sendValidCode", Result.class, listener, errorListener);
		this.mobile = mobile;
		this.sid = sid;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("sid", sid);
		return params;
	}
}
