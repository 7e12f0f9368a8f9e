/*
 * Serializable friend group: a numeric id and a display name, which FriendNodeBean's group
 * constructor copies.
 */
package cn.calnotra.bean;

import java.io.Serializable;

/**
 * @description : 好友分组
 */
public class FriendGroupBean implements Serializable {
	public int fgId;
	public String groupName;
}
