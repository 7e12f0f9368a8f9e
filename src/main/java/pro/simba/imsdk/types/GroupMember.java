/*
 * Holds one group member's data: user id, nickname, alias, avatar, identity and an extension
 * string, each read and written through plain getters and setters. The constructor starts the id
 * at 0, every string empty and the identity at normal. So a getter returns null only after a
 * setter has stored null.
 */
package pro.simba.imsdk.types;

public class GroupMember {
	private int	userMember; // 用户ID
	private String nickName; // 用户昵称
	private String memberAlias; // 成员别名
	private String avatar; // 用户头像
	private GroupMemberIdentity memberIdentity; // 组员身份
	private String extend; // 用户扩展信息

	/**
	 * Defaults keep a fresh instance free of nulls, so callers can read strings without null
	 * checks until a setter changes them.
	 */
	public GroupMember(){
		userMember = 0;
		nickName = "";
		memberAlias = "";
		avatar = "";
		memberIdentity = GroupMemberIdentity.GROUP_MEMBER_IDENTITY_NORMAL; // 普通成员
		extend = "";
	}
	public int getUserMember() {
		return userMember;
	}

	public String getNickName() {
		return nickName;
	}

	public String getMemberAlias() {
		return memberAlias;
	}

	public String getAvatar() {
		return avatar;
	}

	public GroupMemberIdentity getMemberIdentity() {
		return memberIdentity;
	}

	public String getExtend() {
		return extend;
	}

	public void setUserMember(int uid) {
		userMember=uid;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setMemberAlias(String memberAlias) {
		this.memberAlias = memberAlias;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setMemberIdentity(GroupMemberIdentity memberIdentity) {
		this.memberIdentity = memberIdentity;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

}
