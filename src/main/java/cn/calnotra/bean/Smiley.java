package cn.calnotra.bean;

/**
 * @description : 表情。type 由名字前缀区分(见 distributionType)
 */
public class Smiley {
	private int id;
	private String name;
	public int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 按资源名分组: "emoji_" 开头的是普通表情(0 组, 聊天表情面板显示的那组), 其余为 1 组
	 */
	public void distributionType() {
		type = (name != null && name.startsWith("emoji_")) ? 0 : 1;
	}
}
