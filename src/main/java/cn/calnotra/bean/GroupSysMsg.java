/*
 * Serializable group verification message: the group, the admin who acted, the receiving user, the
 * time, its type and result, the text content, and an optional invitation code kept behind
 * accessors.
 */
package cn.calnotra.bean;

import java.io.Serializable;

/**
 * @description : 群验证消息
 */
public class GroupSysMsg implements Serializable {
	public String id;
	public long groupid;
	public String groupName;
	public long adminUserid;
	public String adminName;
	public long receiveUserid;
	public long time;
	public int type;
	public int result;
	public String content;
	private String invitationCode;

	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}
}
