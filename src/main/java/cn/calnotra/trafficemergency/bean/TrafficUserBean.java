/*
 * Member of an emergency consultation with display name, face URL, status and reply, built from a
 * user id by createTrafficUserBean. setUserStatus stamps the time whenever the member enters the
 * inviting status. canInvite uses that stamp to allow a new invitation once INVITE_INTERVAL has
 * passed. Equality and hash depend only on userId, so lists and sets treat two beans for the same
 * user as one member.
 */
package cn.calnotra.trafficemergency.bean;

import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;

/**
 * 应急会商的成员和他的状态
 */
public class TrafficUserBean {

	/** 在会商中 */
	public static final int STATUS_IN_ROOM = 1;
	/** 已邀请，等待加入 */
	public static final int STATUS_INVITING = 5;
	/** 已离开或拒绝 */
	public static final int STATUS_LEFT = 6;
	/** 再次邀请至少间隔的时间 */
	static final long INVITE_INTERVAL = 30 * 1000;

	private long userId;
	private int enterId;
	private String userName;
	private String faceUrl;
	private int userStatus;
	/** 对方的操作：1同意，2拒绝 */
	private int userOpera;
	/**
	 * Milliseconds since the epoch, set only on the transition into STATUS_INVITING.
	 */
	private long inviteTime;

	/**
	 * 按用户id建立成员，本地没有该用户资料时名称为用户id
	 */
	public static TrafficUserBean createTrafficUserBean(long userId, int enterId, int userStatus) {
		// A user id of 0 gives null; the room member list in ChatRoomOperation skips such results.
		if (userId == 0) {
			return null;
		}
		TrafficUserBean bean = new TrafficUserBean();
		bean.userId = userId;
		bean.enterId = enterId;
		UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(userId);
		// The id check guards against the cache returning a different user. Without a matching
		// cached user the name falls back to the id, e.g. 10086 becomes "10086", and the face URL
		// stays null.
		if (user != null && user.userid == userId) {
			bean.userName = user.getNickName();
			bean.faceUrl = user.faceUrl;
		} else {
			bean.userName = String.valueOf(userId);
		}
		// Going through the setter means a bean created in the inviting status already starts its
		// interval.
		bean.setUserStatus(userStatus);
		return bean;
	}

	public long getUserId() {
		return userId;
	}

	public int getEnterId() {
		return enterId;
	}

	public String getUserName() {
		return userName;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		// Setting STATUS_INVITING again while already inviting does not restart the timer.
		if (userStatus == STATUS_INVITING && this.userStatus != STATUS_INVITING) {
			inviteTime = System.currentTimeMillis();
		}
		this.userStatus = userStatus;
	}

	public int getUserOpera() {
		return userOpera;
	}

	public void setUserOpera(int userOpera) {
		this.userOpera = userOpera;
	}

	/** 邀请后超过30秒还没加入的可以再次邀请 */
	public boolean canInvite() {
		// Invited at time t: at t+29 s this is false, at t+30 s it is true. Any status other than
		// inviting gives false.
		return userStatus == STATUS_INVITING && System.currentTimeMillis() - inviteTime >= INVITE_INTERVAL;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TrafficUserBean && ((TrafficUserBean) o).userId == userId;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id the same way Long.hashCode does, consistent with equals.
		return (int) (userId ^ (userId >>> 32));
	}
}
