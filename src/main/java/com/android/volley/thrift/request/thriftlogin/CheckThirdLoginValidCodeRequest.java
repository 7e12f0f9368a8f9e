/*
 * Posts mobile, validCode and sid as form fields to checkValidCode and parses the reply into
 * Result. The request goes to the caller's url, or to the configured service address when that url
 * is empty.
 */
package com.android.volley.thrift.request.thriftlogin;

import com.android.volley.thrift.ThriftRequest;
import com.android.volley.thrift.response.listener.ThriftResponseListener;

import java.util.HashMap;
import java.util.Map;

import cn.calnotra.service.thrift.vo.Result;

/**
 * 校验绑定第三方账号的验证码
 */
public class CheckThirdLoginValidCodeRequest extends ThriftRequest<Result> {
	private final String mobile;
	private final String validCode;
	private final String sid;

	public CheckThirdLoginValidCodeRequest(String url, String mobile, String validCode, String sid, ThriftResponseListener<Result> listener, ThriftResponseListener<Result> errorListener) {
		super(url, "/thirdlogin/checkValidCode", Result.class, listener, errorListener);
		this.mobile = mobile;
		this.validCode = validCode;
		this.sid = sid;
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley calls getParams when it builds the POST body, so the values sent are the ones
		// given to the constructor.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("validCode", validCode);
		params.put("sid", sid);
		return params;
	}
}
