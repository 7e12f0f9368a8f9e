/*
 * Join-verification policies for a group, each tied to the int code 0, 1 or 2 that getValue
 * returns and findByValue reverses.
 */
package pro.simba.imsdk.types;

// 加群身份验证
public enum GroupIdentityVerification {
	GROUP_IDENTITY_VERIFICATION_NONE(0),	//无需验证
	GROUP_IDENTITY_VERIFICATION_NEED(1),	//需要验证
	GROUP_IDENTITY_VERIFICATION_REFUSE(2);	//拒绝加入

	private final int value;

	private GroupIdentityVerification(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Returns null for codes outside 0 to 2, so callers must choose their own fallback.
	 */
	public static GroupIdentityVerification findByValue(int value) {
		for (GroupIdentityVerification item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
