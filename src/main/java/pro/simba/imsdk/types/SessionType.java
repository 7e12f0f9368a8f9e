/*
 * Session kinds coded 1 and 2 with no constant for 0, so findByValue(0) returns null.
 */
package pro.simba.imsdk.types;

// 会话类型
public enum SessionType {
	SESSION_TYPE_USER(1),	//单聊
	SESSION_TYPE_GROUP(2);	//群聊

	private final int value;

	private SessionType(int value) {
		this.value = value;
	}

	/**
	 * getValue differs from ordinal(): SESSION_TYPE_USER has ordinal 0 but value 1.
	 */
	public int getValue() {
		return value;
	}

	public static SessionType findByValue(int value) {
		for (SessionType item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
