/*
 * Callbacks WheelView fires when a touch drag begins on finger down and ends on finger up or
 * cancel.
 */
package cn.calnotra.view.wheel;

/**
 * 滚轮开始、停止滚动的监听
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
