package com.android.volley.thrift.response.listener;

public interface ThriftResponseListener {
}
