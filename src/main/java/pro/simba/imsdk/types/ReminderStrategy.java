/*
 * Reminder strategy with 0 for all and 1 for none, the reverse of Reminder, where 0 means no
 * reminder.
 */
package pro.simba.imsdk.types;

// 提醒策略
public enum ReminderStrategy {
	REMINDER_STRATEGY_ALL(0),	//全部提醒
	REMINDER_STRATEGY_NONE(1);	//不提醒

	private final int value;

	private ReminderStrategy(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static ReminderStrategy findByValue(int value) {
		for (ReminderStrategy item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
