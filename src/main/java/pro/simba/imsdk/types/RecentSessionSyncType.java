/*
 * Kinds of change during recent-session sync, coded 0 add, 1 remove and 2 update; findByValue
 * returns null for other ints.
 */
package pro.simba.imsdk.types;

// 最近会话同步类型
public enum RecentSessionSyncType {
	SessionSync_Add(0),	//添加
	SessionSync_Remove(1),	//移除
	SessionSync_Update(2);	//更新

	private final int value;

	private RecentSessionSyncType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static RecentSessionSyncType findByValue(int value) {
		for (RecentSessionSyncType item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
