/*
 * Serializable piece of message content: the data string, its item type, and a width and height.
 */
package cn.calnotra.bean;

import java.io.Serializable;

/**
 * @description : 消息内容的一段(文字、表情、图片等),itemType 由 MessageBody 解释
 */
public class MsgItem implements Serializable {
	public String itemData;
	public int itemType;
	public int width;
	public int height;

	public MsgItem() {
	}

	public MsgItem(String itemData, int itemType) {
		this.itemData = itemData;
		this.itemType = itemType;
	}
}
