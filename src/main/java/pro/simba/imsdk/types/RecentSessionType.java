/*
 * Recent-session kinds where 0 is an explicit UNKNOWN constant, so findByValue(0) returns UNKNOWN
 * and only codes outside 0 to 2 return null.
 */
package pro.simba.imsdk.types;

// 最近会话类型
public enum RecentSessionType {
	UNKNOWN(0),	//未知
	USER(1),	//单聊
	GROUP(2);	//群聊

	private final int value;

	private RecentSessionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static RecentSessionType findByValue(int value) {
		for (RecentSessionType item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
