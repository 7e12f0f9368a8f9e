/*
 * Base class for the login-service requests. Each subclass supplies its form parameters and result
 * class, and Volley posts them. The JSON reply is turned into that class with Gson and handed to
 * the success listener. A parse failure becomes a ParseError, which Volley delivers to the error
 * listener.
 */
package com.android.volley.thrift;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.thrift.response.listener.ThriftResponseListener;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import pro.simba.imsdk.service.CoreService;

/**
 * 登录服务接口的请求: 表单参数 POST 到 登录服务地址 + path(或调用方给的地址), 应答为 JSON 结果
 */
public abstract class ThriftRequest<T> extends Request<T> {
	private final Class<T> resultClass;
	private final ThriftResponseListener<T> listener;

	protected ThriftRequest(String url, String path, Class<T> resultClass, ThriftResponseListener<T> listener,
			ThriftResponseListener<T> errorListener) {
		super(Method.POST, url == null || url.length() == 0 ? serviceUrl() + path : url, errorListener);
		this.resultClass = resultClass;
		this.listener = listener;
	}

	/** 登录服务地址; 配置里是 "主机:端口" 时补上 http:// */
	private static String serviceUrl() {
		String address = CoreService.DEFAULT_SERVICE_URL == null ? "" : CoreService.DEFAULT_SERVICE_URL;
		return address.contains("://") ? address : "http://" + address;
	}

	@Override
	protected abstract Map<String, String> getParams();

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is decoded with the charset declared in the response headers, falling back
			// to UTF-8, and the response's cache headers are kept with the result.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new Gson().fromJson(json, resultClass), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException | RuntimeException e) {
			// Gson reports malformed or mismatched JSON as a RuntimeException, so a bad reply ends
			// as an error instead of a result.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
