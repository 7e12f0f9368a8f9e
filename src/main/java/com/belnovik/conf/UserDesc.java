package com.belnovik.conf;

/**
 * A user in the current conference room as described by the native side.
 */
public class UserDesc {

	private final int uid;
	private final String name;
	private final boolean micOn;

	public UserDesc(int uid, String name, boolean micOn) {
		this.uid = uid;
		this.name = name;
		this.micOn = micOn;
	}

	public int getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public boolean isMicOn() {
		return micOn;
	}
}
