/*
 * Member roles in a group coded 0 to 3, from non-member up to owner, with getValue and findByValue
 * converting between constant and int.
 */
package pro.simba.imsdk.types;

// 群成员身份
public enum GroupMemberIdentity {
	GROUP_MEMBER_IDENTITY_NULL(0),	//非成员
	GROUP_MEMBER_IDENTITY_NORMAL(1),	//普通成员
	GROUP_MEMBER_IDENTITY_ADMIN(2),	//管理员
	GROUP_MEMBER_IDENTITY_SUPER(3);	//群主

	private final int value;

	private GroupMemberIdentity(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * findByValue(3) returns GROUP_MEMBER_IDENTITY_SUPER; codes above 3 return null.
	 */
	public static GroupMemberIdentity findByValue(int value) {
		for (GroupMemberIdentity item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
