/*
 * Maps integer codes 0 to 4 to login device types. findByValue scans values() in declaration order
 * and returns null for unmatched codes such as 5 or -1.
 */
package pro.simba.imsdk.types;

// 登录终端类型
public enum DeviceType {
	DEVICE_TYPE_UNKNOWN(0),	//未知
	DEVICE_TYPE_PC(1),	//电脑
	DEVICE_TYPE_ANDROID(2),	//安卓
	DEVICE_TYPE_IOS(3),	//苹果
	DEVICE_TYPE_WEB(4);	//网页

	private final int value;

	private DeviceType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static DeviceType findByValue(int value) {
		for (DeviceType item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
