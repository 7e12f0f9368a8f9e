/*
 * Adds the login number and password to the common result code and message.
 */
package cn.calnotra.service.thrift.thirdlogin;

import cn.calnotra.service.thrift.vo.Result;

/**
 * @description : 用 loginKey 换回的登录账号和密码
 */
public class CheckLoginKeyResult extends Result {
	public String loginUserNbr;
	public String loginUserPwd;
}
