/*
 * A checked exception for failed network requests that can carry the underlying cause.
 */
package cn.calnotra.com.http;

/**
 * @description : 网络请求失败
 */
public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
