/*
 * Immutable description of a conference room. Its id, name, title and private flag are all fixed
 * at construction and exposed through getters.
 */
package com.belnovik.conf;

/**
 * A conference room as described by the native side.
 */
public class RoomDesc {

	private final int id;
	private final String name;
	private final String title;
	private final boolean isPrivate;

	public RoomDesc(int id, String name, String title, boolean isPrivate) {
		this.id = id;
		this.name = name;
		this.title = title;
		this.isPrivate = isPrivate;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public boolean isPrivate() {
		return isPrivate;
	}
}
