/*
 * One member of a group, as shown in member lists and search: ids, name, alias, avatar, pinyin
 * keys and role flag. It is passed between Android components as a Parcelable. The parcel
 * constructor reads fields in the same order writeToParcel writes them. memberType is not written,
 * so the parcel constructor rebuilds it from popedom_flag. createByUserInfo fills a member from a
 * user's profile and sets no group id or role.
 */
package cn.calnotra.bean;

import android.os.Parcel;
import android.os.Parcelable;

import pro.simba.imsdk.types.GroupMemberIdentity;

/**
 * @description : 群成员关系。popedom_flag 为 GroupMemberIdentity 的值, 1 和 2 为管理者
 */
public class GroupRelationBean implements Parcelable {
	public long gid;
	public long userid;
	public String username;
	public String memberAlias;
	public String avatar;
	public String indexer;
	public int popedom_flag;
	/** 搜索时是否显示 */
	public boolean showSearch = true;
	/**
	 * These start as empty strings, so pinyin matching gets a non-null value on beans made with
	 * the no-argument constructor; createByUserInfo replaces them with the user's values.
	 */
	private String pinyin = "";
	private String pinyin2 = "";
	private GroupMemberIdentity memberType;

	public GroupRelationBean() {
	}

	protected GroupRelationBean(Parcel in) {
		gid = in.readLong();
		userid = in.readLong();
		username = in.readString();
		memberAlias = in.readString();
		avatar = in.readString();
		indexer = in.readString();
		popedom_flag = in.readInt();
		// The boolean travels as one byte: 1 for true, 0 for false.
		showSearch = in.readByte() != 0;
		pinyin = in.readString();
		pinyin2 = in.readString();
		// This is derived after popedom_flag is read. Beans built by the other constructors keep
		// memberType null until setMemberType is called.
		memberType = GroupMemberIdentity.findByValue(popedom_flag);
	}

	public static GroupRelationBean createByUserInfo(UserInfoBean user) {
		GroupRelationBean bean = new GroupRelationBean();
		bean.userid = user.userid;
		bean.username = user.getNickName();
		bean.avatar = user.faceUrl;
		bean.pinyin = user.pinyin;
		bean.pinyin2 = user.pinyin2;
		return bean;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPinyin2() {
		return pinyin2;
	}

	public void setPinyin2(String pinyin2) {
		this.pinyin2 = pinyin2;
	}

	public String getIndexer() {
		return indexer;
	}

	public GroupMemberIdentity getMemberType() {
		return memberType;
	}

	public void setMemberType(GroupMemberIdentity memberType) {
		this.memberType = memberType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(gid);
		dest.writeLong(userid);
		dest.writeString(username);
		dest.writeString(memberAlias);
		dest.writeString(avatar);
		dest.writeString(indexer);
		dest.writeInt(popedom_flag);
		dest.writeByte((byte) (showSearch ? 1 : 0));
		dest.writeString(pinyin);
		dest.writeString(pinyin2);
	}

	public static final Creator<GroupRelationBean> CREATOR = new Creator<GroupRelationBean>() {
		@Override
		public GroupRelationBean createFromParcel(Parcel in) {
			return new GroupRelationBean(in);
		}

		@Override
		public GroupRelationBean[] newArray(int size) {
			return new GroupRelationBean[size];
		}
	};
}
