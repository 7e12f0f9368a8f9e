/*
 * A node in the friend list tree. A group node is built from a FriendGroupBean and holds its
 * friend nodes in the children list, whose size getCount reports. Friend nodes sit at level 1 and
 * carry their user id and group id. The device node takes its type and level from a MyDeviceBean
 * and uses group id -1. Equality and hash use only type, user id and group id, so name, level,
 * expansion and children do not affect lookups.
 */
package cn.calnotra.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 好友列表的树节点。mType: 0 好友分组, 1 好友, 3 我的设备
 */
public class FriendNodeBean {
	public static final int TYPE_GROUP = 0;
	public static final int TYPE_FRIEND = 1;
	public static final int TYPE_MY_DEVICE = 3;

	public int mType;
	private int level;
	private boolean expanded;
	private long userId;
	private long groupid;
	private String nodeName;
	/**
	 * getChildren returns this same list, and callers add a group's friends to it directly.
	 */
	private final List<FriendNodeBean> children = new ArrayList<FriendNodeBean>();

	/** 好友分组节点 */
	public FriendNodeBean(FriendGroupBean group) {
		this.mType = TYPE_GROUP;
		this.groupid = group.fgId;
		this.nodeName = group.groupName;
	}

	/** 好友节点 */
	public FriendNodeBean(long userId, String nodeName, long groupid) {
		this.mType = TYPE_FRIEND;
		this.level = 1;
		this.userId = userId;
		this.nodeName = nodeName;
		this.groupid = groupid;
	}

	/** 我的设备节点 */
	public FriendNodeBean(MyDeviceBean device) {
		this.mType = device.type;
		this.level = device.level;
		this.nodeName = device.name;
		this.groupid = -1;
	}

	public int getLevel() {
		return level;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public long getUserId() {
		return userId;
	}

	public long getGroupid() {
		return groupid;
	}

	public String getNodeName() {
		return nodeName;
	}

	/** 分组里的好友数 */
	public int getCount() {
		return children.size();
	}

	public List<FriendNodeBean> getChildren() {
		return children;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FriendNodeBean)) {
			return false;
		}
		FriendNodeBean other = (FriendNodeBean) o;
		return mType == other.mType && userId == other.userId && groupid == other.groupid;
	}

	@Override
	public int hashCode() {
		// Example: type 1, user 5, group 2 gives 31*(31*1+5)+2 = 1118.
		return (int) (31 * (31 * mType + userId) + groupid);
	}
}
