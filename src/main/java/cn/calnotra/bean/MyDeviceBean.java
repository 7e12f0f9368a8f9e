/*
 * Plain holder for the My Device entry; FriendNodeBean's device constructor copies its name, type
 * and level into a tree node.
 */
package cn.calnotra.bean;

/**
 * @description : "我的设备"(文件传输助手)在好友列表里的一项
 */
public class MyDeviceBean {
	public String name;
	public int type;
	public int level;
	public String description;

	public MyDeviceBean(String name, int type, int level, String description) {
		this.name = name;
		this.type = type;
		this.level = level;
		this.description = description;
	}
}
