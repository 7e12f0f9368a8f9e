/*
 * Marks whether a member has been invited, as code 0 or 1, converted both ways through getValue
 * and findByValue.
 */
package pro.simba.imsdk.types;

// 成员邀请标记
public enum GroupmMemberInvitationFlag {
	GROUP_MEMBER_INVITATION_NONE(0),	//未邀请
	GROUP_MEMBER_INVITATION_INVITED(1);	//已邀请

	private final int value;

	private GroupmMemberInvitationFlag(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Codes other than 0 and 1 give null.
	 */
	public static GroupmMemberInvitationFlag findByValue(int value) {
		for (GroupmMemberInvitationFlag item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
