/*
 * Callbacks a list uses to show, hide and trigger its header and footer refresh prompts, produce
 * footer views and keep a last-refresh value as a long.
 */
package com.quareto.sociax.listener;

import android.view.View;

public interface OnTouchListListener {
    /**显示上拉刷新提示*/
	void headerShow();
    /**隐藏上拉刷新提示*/
	void headerHiden();
	/**刷新*/  
	void headerRefresh();
    /**显示上拉加载提示*/
	void footerShow();
    /**隐藏上拉加载提示*/
	void footerHiden();

	View showFooterView();

	View hideFooterView();
	
	public long getLastRefresh();

	public void setLastRefresh(long last);
}
