/*
 * Holds one Apache HttpResponse, set once in the constructor and returned unchanged by its getter.
 */
package cn.calnotra.com.http;

import org.apache.http.HttpResponse;

/**
 * @description : 一次 HTTP 请求的应答
 */
public class Response {
	private final HttpResponse httpResponse;

	public Response(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	public HttpResponse getHttpResponse() {
		return httpResponse;
	}
}
