/*
 * Holds one request queue for the whole app, created on first use from the application context;
 * every request added here goes to it.
 */
package com.android.volley.thrift;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cn.calnotra.application.SimbaApplication;

/**
 * 登录服务接口的请求队列
 */
public class ThriftClient {
	private static ThriftClient instance;
	private final RequestQueue queue;

	private ThriftClient() {
		queue = Volley.newRequestQueue(SimbaApplication.mContext);
	}

	/**
	 * Synchronized, so that concurrent first calls still create only one instance and one queue.
	 */
	public static synchronized ThriftClient getInstance() {
		if (instance == null) {
			instance = new ThriftClient();
		}
		return instance;
	}

	public <T> Request<T> addRequest(Request<T> request) {
		return queue.add(request);
	}
}
