/*
 * Plain holder for one chat panel entry: a function id, an image resource id and a display name,
 * all public and mutable.
 */
package cn.calnotra.adapter;

/**
 * 聊天底部功能面板的一项：功能id、图标和名称
 */
public class ChatFunction {

	public int itemid;
	public int mImgResId;
	public String mName;

	public ChatFunction(int itemid, int imgResId, String name) {
		this.itemid = itemid;
		this.mImgResId = imgResId;
		this.mName = name;
	}
}
