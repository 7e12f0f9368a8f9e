/*
 * Exchanges a WeChat authorization code for a login key. authorizationCode and srcAppId are posted
 * to getWeiXinLoginKey, at the given url or at the configured service address when that url is
 * empty. The JSON reply becomes a ThirdLoginResult.
 */
package com.android.volley.thrift.request.thriftlogin;

import com.android.volley.thrift.ThriftRequest;
import com.android.volley.thrift.response.listener.ThriftResponseListener;

import java.util.HashMap;
import java.util.Map;

import cn.calnotra.service.thrift.thirdlogin.ThirdLoginResult;

/**
 * 用微信授权码换登录 key
 */
public class GetWeiXinLoginKeyReqeust extends ThriftRequest<ThirdLoginResult> {
	private final String authorizationCode;
	private final String srcAppId;

	public GetWeiXinLoginKeyReqeust(String url, String authorizationCode, String srcAppId, ThriftResponseListener<ThirdLoginResult> listener, ThriftResponseListener<ThirdLoginResult> errorListener) {
		super(url, "/thirdlogin/getWeiXinLoginKey", ThirdLoginResult.class, listener, errorListener);
		this.authorizationCode = authorizationCode;
		this.srcAppId = srcAppId;
	}

	@Override
	protected Map<String, String> getParams() {
		// Each key matches the form field the service reads; the HashMap gives the fields no fixed
		// order.
		Map<String, String> params = new HashMap<String, String>();
		params.put("authorizationCode", authorizationCode);
		params.put("srcAppId", srcAppId);
		return params;
	}
}
