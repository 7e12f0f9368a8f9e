/*
 * Implements LoginAction by passing both login forms straight to LoginManager and by reading the
 * IM password from the current account.
 */
package cn.calnotra.login.aotim;

import cn.calnotra.data.GlobalVarData;
import cn.calnotra.login.LoginAction;

import pro.simba.db.common.bean.AccountTable;
import pro.simba.domain.manager.login.LoginManager;

/**
 * @description : IM 账号密码登录(默认登录方式)
 */
public class AotImLoginAction implements LoginAction {

	@Override
	public boolean login(String userName, String passWord) {
		// The boolean from userLogin is passed through unchanged.
		return LoginManager.getInstance().userLogin(userName, passWord);
	}

	@Override
	public boolean login(AccountTable accountTable) {
		// Quick login reuses the stored AccountTable instead of a user name and password.
		return LoginManager.getInstance().quickUserLogin(accountTable);
	}

	/** 当前账号保存的密码 */
	@Override
	public String getAotImPassWord() {
		AccountTable account = GlobalVarData.getInstance().getAccount();
		// With no current account this returns an empty string rather than null.
		return account == null ? "" : account.getPassword();
	}
}
