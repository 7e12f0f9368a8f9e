/*
 * Posts a login key to the login service's checkLoginKey path and parses the JSON reply into
 * CheckLoginKeyResult.
 */
package com.android.volley.thrift.request.thriftlogin;

import com.android.volley.thrift.ThriftRequest;
import com.android.volley.thrift.response.listener.ThriftResponseListener;

import java.util.HashMap;
import java.util.Map;

import cn.calnotra.service.thrift.thirdlogin.CheckLoginKeyResult;

/**
 * 用登录 key 换回账号和密码
 */
public class CheckLoginKeyRequest extends ThriftRequest<CheckLoginKeyResult> {
	private final String loginKey;

	public CheckLoginKeyRequest(String loginKey, ThriftResponseListener<CheckLoginKeyResult> listener, ThriftResponseListener<CheckLoginKeyResult> errorListener) {
		// The empty url always sends this request to the configured service address. Unlike its
		// sibling requests, it gives callers no way to choose another address.
		super("", "/thirdlogin/checkLoginKey", CheckLoginKeyResult.class, listener, errorListener);
		this.loginKey = loginKey;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginKey", loginKey);
		return params;
	}
}
