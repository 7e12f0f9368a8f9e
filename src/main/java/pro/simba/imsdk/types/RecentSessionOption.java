/*
 * Actions on a recent session coded 0 to 3, converted to and from ints by getValue and
 * findByValue.
 */
package pro.simba.imsdk.types;

// 最近会话操作
public enum RecentSessionOption {
	REMOVE_CONTACT(0),	//移除会话
	CLEAR_BADGE(1),	//清除未读数
	FIX_STICK(2),	//置顶
	UNDO_FIX_STICK(3);	//取消置顶

	private final int value;

	private RecentSessionOption(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Codes outside 0 to 3 return null.
	 */
	public static RecentSessionOption findByValue(int value) {
		for (RecentSessionOption item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
