package com.android.volley.thrift.request.thriftlogin;

public class GetWeiXinLoginKeyReqeust {
}
