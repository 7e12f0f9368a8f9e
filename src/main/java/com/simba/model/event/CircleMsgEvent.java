package com.simba.model.event;

/**
 * 同事圈未读消息数
 */
public class CircleMsgEvent {
	private final int count;

	public CircleMsgEvent(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
