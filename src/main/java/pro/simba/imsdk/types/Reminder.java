/*
 * Reminder switch coded 0 for muted and 1 for remind; findByValue returns null for other ints.
 */
package pro.simba.imsdk.types;

// 消息提醒
public enum Reminder {
	REMINDER_NO(0),	//免提醒
	REMINDER_YES(1);	//提醒

	private final int value;

	private Reminder(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static Reminder findByValue(int value) {
		for (Reminder item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
