/*
 * Query kinds for file records, each carrying the int code exchanged through getValue and
 * findByValue.
 */
package pro.simba.imsdk.types;

// 文件记录查询类型
public enum FileListType {
	TOTAL(0),	//全部
	TOTAL_SEND(1),	//我发送的
	TOTAL_RECEIVE(2);	//我接收的

	private final int value;

	private FileListType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Linear scan over values(); findByValue(2) gives TOTAL_RECEIVE, and any unlisted int such as
	 * 3 gives null.
	 */
	public static FileListType findByValue(int value) {
		for (FileListType item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return null;
	}
}
