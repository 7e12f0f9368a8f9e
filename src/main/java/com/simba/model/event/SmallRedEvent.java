package com.simba.model.event;

/**
 * 同事圈有新动态(小红点), lastTime 为最新动态的时间
 */
public class SmallRedEvent {
	private final long lastTime;

	public SmallRedEvent(long lastTime) {
		this.lastTime = lastTime;
	}

	public long getLastTime() {
		return lastTime;
	}
}
