package com.quareto.sociax.t4.android.view;

import android.content.Intent;

import com.quareto.sociax.modle.CashConfig;

/**
 * 金币提现页面
 */
public interface GoldWithDrawView {

	void showLoading();

	void hideLoading();

	void showMessage(String message);

	void launchActivity(Intent intent);

	void killMyself();

	/** 显示可选的兑换档位 */
	void initRegular(CashConfig cashConfig);

	/** 提现成功，扣除的金币数 */
	void updatedGold(String gold);
}
