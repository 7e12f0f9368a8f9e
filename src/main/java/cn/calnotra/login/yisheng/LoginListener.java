/*
 * Callback pair for an authentication result: one method is called on success and the other on
 * failure.
 */
package cn.calnotra.login.yisheng;

/**
 * @description : 一圣鉴权结果
 */
public interface LoginListener {
	void loginSuccee();

	void loginFail();
}
