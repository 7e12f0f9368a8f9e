/*
 * Group categories coded 0 to 3, where 0 is an all-groups value rather than a concrete kind;
 * findByValue returns null for other ints.
 */
package pro.simba.imsdk.types;

// 群类型
public enum GroupType {
	GROUP_TYPE_ALL(0),	//全部
	GROUP_TYPE_NORMAL(1),	//普通群
	GROUP_TYPE_INNER(2),	//内部群
	GROUP_TYPE_DEPT(3);	//部门群

	private final int value;

	private GroupType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static GroupType findByValue(int value) {
		for (GroupType item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
