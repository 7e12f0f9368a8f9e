/*
 * Switch for whether ordinary members may invite, stored as 0 or 1 and converted through getValue
 * and findByValue.
 */
package pro.simba.imsdk.types;

// 群成员邀请开关
public enum GroupOpenInvitation {
	GROUP_OPEN_INVITATION_DISABLE(0),	//仅管理员可邀请
	GROUP_OPEN_INVITATION_ENABLE(1);	//成员可邀请

	private final int value;

	private GroupOpenInvitation(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Any code besides 0 and 1 yields null.
	 */
	public static GroupOpenInvitation findByValue(int value) {
		for (GroupOpenInvitation item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
