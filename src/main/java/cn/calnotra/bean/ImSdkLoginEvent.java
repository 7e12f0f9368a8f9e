/*
 * Event object carrying the IM SDK login result code and its message text.
 */
package cn.calnotra.bean;

/**
 * @description : IM 登录结果事件
 */
public class ImSdkLoginEvent {
	public int code;
	public String result;

	public ImSdkLoginEvent(int code, String result) {
		this.code = code;
		this.result = result;
	}
}
