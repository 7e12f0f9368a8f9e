/*
 * Whether new members can see earlier history, coded 0 or 1 and mapped both ways by getValue and
 * findByValue.
 */
package pro.simba.imsdk.types;

// 新成员可见历史记录
public enum GroupShowRecord {
	GROUP_SHOW_RECORD_NO(0),	//不可见
	GROUP_SHOW_RECORD_YES(1);	//可见

	private final int value;

	private GroupShowRecord(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Unknown codes return null.
	 */
	public static GroupShowRecord findByValue(int value) {
		for (GroupShowRecord item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
