/*
 * Lifecycle state of a group, 0 for normal and 1 for dissolved; findByValue returns null for any
 * other int.
 */
package pro.simba.imsdk.types;

// 群状态
public enum GroupState {
	GROUP_STATE_NORMAL(0),	//正常
	GROUP_STATE_DISSOLVED(1);	//已解散

	private final int value;

	private GroupState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static GroupState findByValue(int value) {
		for (GroupState item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
