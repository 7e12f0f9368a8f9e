/*
 * Checked exception marking a canceled request; it carries only a message.
 */
package cn.calnotra.lib.ajax;

/**
 * @description : 请求已被取消
 */
public class CancelException extends Exception {
	public CancelException(String message) {
		super(message);
	}
}
