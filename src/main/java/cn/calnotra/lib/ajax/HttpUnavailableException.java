/*
 * Checked exception for when no network is available; it carries only a message.
 */
package cn.calnotra.lib.ajax;

/**
 * @description : 没有可用网络
 */
public class HttpUnavailableException extends Exception {
	public HttpUnavailableException(String message) {
		super(message);
	}
}
