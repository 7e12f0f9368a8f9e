package com.quareto.sociax.t4.android.view;

import android.content.Intent;

/**
 * 绑定提现账户页面
 */
public interface BindAccountView {

	void showLoading();

	void hideLoading();

	void showMessage(String message);

	void launchActivity(Intent intent);

	void killMyself();

	/** 按绑定状态显示各按钮 */
	void setBindStatus();

	void setLoadingMessage(String message);

	void setWeiChatBindStatus(boolean isBind);

	void setAlipayBindStatus(boolean isBind);
}
