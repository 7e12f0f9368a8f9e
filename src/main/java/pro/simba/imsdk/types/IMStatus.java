/*
 * Presence codes 0 to 3, from offline to away, mapped both ways by getValue and findByValue.
 */
package pro.simba.imsdk.types;

// 用户在线状态
public enum IMStatus {
	IM_STATUS_OFFLINE(0),	//离线
	IM_STATUS_ONLINE(1),	//在线
	IM_STATUS_BUSY(2),	//忙碌
	IM_STATUS_LEAVE(3);	//离开

	private final int value;

	private IMStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * findByValue(2) returns IM_STATUS_BUSY; 4 returns null.
	 */
	public static IMStatus findByValue(int value) {
		for (IMStatus item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
