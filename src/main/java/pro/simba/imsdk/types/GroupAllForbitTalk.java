/*
 * Two-state flag for muting a whole group, exchanged as 0 or 1 through getValue and findByValue.
 */
package pro.simba.imsdk.types;

// 全员禁言
public enum GroupAllForbitTalk {
	GROUP_ALL_FORBIT_TALK_NO(0),	//未禁言
	GROUP_ALL_FORBIT_TALK_YES(1);	//全员禁言

	private final int value;

	private GroupAllForbitTalk(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Any int other than 0 or 1 returns null rather than a default constant.
	 */
	public static GroupAllForbitTalk findByValue(int value) {
		for (GroupAllForbitTalk item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
