/*
 * Serializable friend entry: the friend's user id, friend group id, memo and type.
 */
package cn.calnotra.bean;

import java.io.Serializable;

/**
 * @description : 好友关系
 */
public class FriendRelationBean implements Serializable {
	public long userid;
	public int fgid;
	public String memo;
	public int type;
}
