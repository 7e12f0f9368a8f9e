package com.android.volley.thrift.response.listener;

import com.android.volley.Response;

/**
 * 登录服务接口的结果和出错回调
 */
public interface ThriftResponseListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
