/*
 * Defines string constants naming login and verification steps, such as sending and checking
 * codes, password login and third-party registration, for use as the eventId argument of
 * sendStatusReport, which also takes a number, error code, description and time.
 */
package cn.calnotra.util;

import android.content.Context;

public class MobClickAgentUtil
{
	//验证登陆流程监控平台
	//手机验证码
	public static final String CHECKVALIDCODE = "checkValidCode";
	//发送第三方登陆短信
	public static final String SENDTHIRDLOGINVALIDCODE = "sendThirdLoginValidCode";
	//校验第三方登陆验证码
	public static final String CHECKTHIRDLOGINVALIDCODE = "checkThirdLoginValidCode";
	//短信登陆验证码
	public static final String CHECKLOGINKEY = "checkLoginKey";
	//密码登陆
	public static final String PWDCOMMITV2 = "pwdCommitV2";
	//发送短信验证码
	public static final String SENDVALIDCODETOMOBILEV2 = "sendValidCodeToMobileV2";
	//注册
	public static final String USERREGISTERFORTHIRDLOGIN = "userRegisterForThirdLogin";
	
	public static void sendStatusReport(Context context, String eventId, String number, int errorCode, String description, String time)
	{
		 
	}
}
