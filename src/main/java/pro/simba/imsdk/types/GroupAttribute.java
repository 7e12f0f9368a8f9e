/*
 * Group visibility codes 0 to 2, converted to and from ints by getValue and findByValue.
 */
package pro.simba.imsdk.types;

// 群属性
public enum GroupAttribute {
	GROUP_ATTRIBUTE_PUBLIC(0),	//公开群
	GROUP_ATTRIBUTE_INNER(1),	//内部群
	GROUP_ATTRIBUTE_SECRET(2);	//私密群

	private final int value;

	private GroupAttribute(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * findByValue(1) returns GROUP_ATTRIBUTE_INNER; an out-of-range code such as -1 returns null.
	 */
	public static GroupAttribute findByValue(int value) {
		for (GroupAttribute item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
