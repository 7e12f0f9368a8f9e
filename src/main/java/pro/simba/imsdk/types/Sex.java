/*
 * Sex codes 0 unknown, 1 male, 2 female; findByValue returns null for other ints, which is not
 * SEX_UNKNOWN.
 */
package pro.simba.imsdk.types;

// 性别
public enum Sex {
	SEX_UNKNOWN(0),	//未知
	SEX_MALE(1),	//男
	SEX_FEMALE(2);	//女

	private final int value;

	private Sex(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static Sex findByValue(int value) {
		for (Sex item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
