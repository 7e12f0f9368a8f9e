/*
 * Entry in member-picker lists, built by static factories for users, departments, phone contacts
 * and conference members, and passed between screens as a Parcelable. The obtain* factories build
 * the same items as the create* ones and serve as lookup keys. Finding a selected entry in a list
 * or set therefore relies on equals and hashCode, which compare only the identifying fields of
 * each type. Parcel reading and writing follow one field order, and the two must change together.
 */
package cn.calnotra.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;
import cn.calnotra.activitys.newteleconference.bean.showData.ShowNormalStateBean;
import cn.calnotra.util.Contact;

/**
 * @description : 选择联系人时的一项。mType: 0 空行, 1 用户, 2 手机联系人/手动输入号码, 3 部门。
 * 两项相同: 类型相同, 且用户比 userid, 部门比 departid+enterid, 联系人比号码。
 */
public class SelectMemberItem implements Parcelable {
	public static final int TYPE_EMPTY = 0;
	public static final int TYPE_USER = 1;
	public static final int TYPE_CONTACT = 2;
	public static final int TYPE_DEPART = 3;

	public int mType;
	public long userid;
	public String departid;
	public long enterid;
	public String name;
	public String number;
	private long photoId;
	private long contactId;

	public SelectMemberItem() {
	}

	/**
	 * Fields are read in the order writeToParcel writes them: type, user id, department id,
	 * enterprise id, name, number, photo id, contact id.
	 */
	protected SelectMemberItem(Parcel in) {
		mType = in.readInt();
		userid = in.readLong();
		departid = in.readString();
		enterid = in.readLong();
		name = in.readString();
		number = in.readString();
		photoId = in.readLong();
		contactId = in.readLong();
	}

	/**
	 * An empty row is type 0, and equals matches type 0 only to the same instance.
	 */
	public static SelectMemberItem createEmptyItem() {
		return new SelectMemberItem();
	}

	public static SelectMemberItem createUserMember(long userid) {
		SelectMemberItem item = new SelectMemberItem();
		item.mType = TYPE_USER;
		item.userid = userid;
		return item;
	}

	public static SelectMemberItem createUserMember(long userid, long enterid) {
		SelectMemberItem item = createUserMember(userid);
		item.enterid = enterid;
		return item;
	}

	/**
	 * Name and number are carried for display but take no part in equality, which compares the
	 * user id alone.
	 */
	public static SelectMemberItem createUserMember(long userid, String number, String name) {
		SelectMemberItem item = createUserMember(userid);
		item.number = number;
		item.name = name;
		return item;
	}

	/** 按简吧号创建(简吧号即用户id) */
	public static SelectMemberItem createUserMemberBySimbaid(long simbaid) {
		return createUserMember(simbaid);
	}

	/** 查找用的用户项 */
	public static SelectMemberItem obtainUserMember(long userid) {
		return createUserMember(userid);
	}

	public static SelectMemberItem createDepartItem(String departid, long enterid) {
		SelectMemberItem item = new SelectMemberItem();
		item.mType = TYPE_DEPART;
		item.departid = departid;
		item.enterid = enterid;
		return item;
	}

	/** 查找用的部门项 */
	public static SelectMemberItem obtainDepartItem(String departid, long enterid) {
		return createDepartItem(departid, enterid);
	}

	/**
	 * A phone contact also keeps the user id from the Contact, but as type 2 it is still matched
	 * by number only.
	 */
	public static SelectMemberItem createContact(Contact contact) {
		SelectMemberItem item = new SelectMemberItem();
		item.mType = TYPE_CONTACT;
		item.userid = contact.getUserid();
		item.name = contact.getName();
		item.number = contact.getPhoneNum();
		item.photoId = contact.getPhotoId();
		item.contactId = contact.getContactId();
		return item;
	}

	/** 查找用的联系人项 */
	public static SelectMemberItem obtainContact(Contact contact) {
		return createContact(contact);
	}

	/** 手动输入的号码 */
	public static SelectMemberItem createManualContact(Contact contact) {
		return createContact(contact);
	}

	/** 会议成员(不是本系统用户) */
	public static SelectMemberItem createByMemberStateBean(MemberStateBean bean) {
		// No user id is set, so it stays 0; a conference member equals any contact item that has
		// the same mobile number.
		SelectMemberItem item = new SelectMemberItem();
		item.mType = TYPE_CONTACT;
		item.name = bean.getMemberName();
		item.number = bean.getMobile();
		item.contactId = bean.getContactId();
		return item;
	}

	/** 历史会议里的成员: 是本系统用户时为用户项, 否则为号码项 */
	public static SelectMemberItem createByNormalBean(ShowNormalStateBean bean) {
		// A nonzero user id means the member is a registered user and becomes a type 1 item
		// matched by id; zero falls back to a number item.
		if (bean.getUserid() != 0) {
			SelectMemberItem item = createUserMember(bean.getUserid());
			item.name = bean.getMemberName();
			item.number = bean.getMobile();
			return item;
		}
		SelectMemberItem item = new SelectMemberItem();
		item.mType = TYPE_CONTACT;
		item.name = bean.getMemberName();
		item.number = bean.getMobile();
		item.contactId = bean.contactId;
		return item;
	}

	public long getPhotoId() {
		return photoId;
	}

	public long getContactId() {
		return contactId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SelectMemberItem)) {
			return false;
		}
		SelectMemberItem other = (SelectMemberItem) o;
		if (mType != other.mType) {
			return false;
		}
		// Example: two type 3 items with department "d1" in enterprises 7 and 8 differ, while two
		// type 2 items whose numbers are both null are equal.
		switch (mType) {
		case TYPE_USER:
			return userid == other.userid;
		case TYPE_DEPART:
			return enterid == other.enterid && (departid == null ? other.departid == null : departid.equals(other.departid));
		case TYPE_CONTACT:
			return number == null ? other.number == null : number.equals(other.number);
		// Empty rows and unknown types never equal another instance; the same-instance case was
		// handled above.
		default:
			return false;
		}
	}

	@Override
	public int hashCode() {
		switch (mType) {
		case TYPE_USER:
			// Folds the 64-bit id the same way Long.hashCode does; for example, userid 5 gives 5.
			return (int) (userid ^ (userid >>> 32));
		case TYPE_DEPART:
			return 31 * (departid == null ? 0 : departid.hashCode()) + (int) (enterid ^ (enterid >>> 32));
		case TYPE_CONTACT:
			return number == null ? 0 : number.hashCode();
		default:
			// The identity hash stays consistent with equals, which matches these items only to
			// themselves.
			return System.identityHashCode(this);
		}
	}

	@Override
	public String toString() {
		return "SelectMemberItem{mType=" + mType + ", userid=" + userid + ", departid='" + departid + "', enterid=" + enterid
				+ ", name='" + name + "', number='" + number + "'}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mType);
		dest.writeLong(userid);
		dest.writeString(departid);
		dest.writeLong(enterid);
		dest.writeString(name);
		dest.writeString(number);
		dest.writeLong(photoId);
		dest.writeLong(contactId);
	}

	public static final Creator<SelectMemberItem> CREATOR = new Creator<SelectMemberItem>() {
		@Override
		public SelectMemberItem createFromParcel(Parcel in) {
			return new SelectMemberItem(in);
		}

		@Override
		public SelectMemberItem[] newArray(int size) {
			return new SelectMemberItem[size];
		}
	};
}
