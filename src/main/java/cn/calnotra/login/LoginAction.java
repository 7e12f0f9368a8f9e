package cn.calnotra.login;

import pro.simba.db.common.bean.AccountTable;

/**
 * @description : 一种登录方式
 */
public interface LoginAction {
	/** 账号密码登录, 请求发出时返回 true */
	boolean login(String userName, String passWord);

	/** 用保存的账号(令牌)登录 */
	boolean login(AccountTable accountTable);

	/** 登录 IM 用的密码 */
	String getAotImPassWord();
}
