/*
 * Callback a page runs when it is destroyed; takes no arguments.
 */
package cn.calnotra.lib.extra;

/**
 * @description : 页面销毁时的回调
 */
public interface DestroyListener {
	void onDestroy();
}
