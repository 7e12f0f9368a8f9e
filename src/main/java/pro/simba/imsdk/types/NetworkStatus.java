/*
 * Connection state codes 0 to 2, disconnected through connected; findByValue returns null for any
 * other int.
 */
package pro.simba.imsdk.types;

// 网络连接状态
public enum NetworkStatus {
	DISCONNECT(0),	//连接断开
	CONNECTING(1),	//连接中
	CONNECTED(2);	//已连接

	private final int value;

	private NetworkStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static NetworkStatus findByValue(int value) {
		for (NetworkStatus item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
