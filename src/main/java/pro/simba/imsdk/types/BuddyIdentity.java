/*
 * Maps the integer codes 0 to 2 to buddy identities. findByValue scans values() in order and
 * returns null for any other number, e.g. 3.
 */
package pro.simba.imsdk.types;

// 好友身份
public enum BuddyIdentity {
	BUDDY_IDENTITY_NONE(0),	//陌生人
	BUDDY_IDENTITY_FRIEND(1),	//好友
	BUDDY_IDENTITY_SELF(2);	//自己

	private final int value;

	private BuddyIdentity(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static BuddyIdentity findByValue(int value) {
		for (BuddyIdentity item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
