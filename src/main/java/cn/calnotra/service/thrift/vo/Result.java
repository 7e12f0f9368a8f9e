/*
 * Shared code-and-message result; both fields are public and are also exposed through getters.
 */
package cn.calnotra.service.thrift.vo;

/**
 * @description : 登录服务接口的结果, resultcode 200 为成功
 */
public class Result {
	public int resultcode;
	public String resultmsg;

	public int getResultcode() {
		return resultcode;
	}

	public String getResultmsg() {
		return resultmsg;
	}
}
