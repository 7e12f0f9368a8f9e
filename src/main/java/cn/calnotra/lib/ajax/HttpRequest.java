/*
 * Contract for a synchronous HTTP request. Callers configure url, data, headers, cookies,
 * charsets, timeouts, retries and caching, call send, which reports success as a boolean, and then
 * read the status, headers and response data; cancel and stop interrupt it.
 */
package cn.calnotra.lib.ajax;

import java.util.HashMap;

/**
 * @description : 一个 HTTP 请求(HttpGet 实现): 设置地址、参数、头和超时, send 同步发送, 结果从 getResponseData 取
 */
public interface HttpRequest {
	boolean isResponseFromCache();

	void setDownLoadCache(boolean needCache);

	void setDownLoadCacheTime(long maxAge);

	long getRequestTime();

	void setResponseDefaultCharset(String charset);

	void setRequestCharset(String charset);

	Cookie getCookie();

	/**
	 * Blocks until the request ends, which is why Ajax calls it only on its pool thread.
	 */
	boolean send();

	int getHttpStatus();

	void setOnProgressListener(OnProgressListener listener);

	/**
	 * Ajax uses this value only when it is a byte array.
	 */
	Object getResponseData();

	HashMap<String, String> getResponseHeader();

	void setRequestHeader(String key, String value);

	String getCharset();

	void setGetDataTimeout(int millsecond);

	void setPostDataTimeout(int millsecond);

	void setConnectTimeout(int millsecond);

	void setCookie(Cookie info);

	void setUrl(String url);

	void setData(HashMap<String, Object> data);

	void setData(String name, Object value);

	void setTryLimit(int tryLimit);

	void cancel();

	void stop();

	HashMap<String, Object> getData();

	void setFile(String key, byte[] data);

	void setId(int id);

	void setIfModifiedSince(long milliseconds);

	int getId();

	void setIsNeedResponse(boolean needResponse);
}
