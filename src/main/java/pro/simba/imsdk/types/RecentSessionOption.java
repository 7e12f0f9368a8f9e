package pro.simba.imsdk.types;

// 最近会话操作
public enum RecentSessionOption {
	ADD_CONTACT(0),	//添加
	REMOVE_CONTACT(1);	//移除

	private final int value;

	private RecentSessionOption(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static RecentSessionOption findByValue(int value) {
		for (RecentSessionOption item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
