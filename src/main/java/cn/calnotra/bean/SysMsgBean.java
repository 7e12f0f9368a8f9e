/*
 * System verification message for friend, group or enterprise events. Each public typed
 * constructor takes the parsed notification entity, stores it as detail, and copies the ids and
 * names it needs into plain fields. Those plain fields, not detail, are what writeToParcel sends.
 * As a MessageBean it produces a system-message conversation entry with its time and content. It
 * also supplies list text such as a fallback title and a formatted time.
 */
package cn.calnotra.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calnotra.util.TimeUtils;

import java.util.Date;

import pro.simba.domain.notify.parser.enter.entity.EnterMsg;
import pro.simba.domain.notify.parser.friend.entity.FriendMsg;
import pro.simba.domain.notify.parser.group.entity.GroupMsg;

/**
 * @description : 系统消息(验证消息)。type: 1 好友, 2 群, 4 组织
 * 作为 Parcelable 传给处理界面(JoinEnterActivity)，解析后的 detail 不随行，界面从 msgContent 重新解析
 */
public class SysMsgBean extends MessageBean implements Parcelable {
	public static final int TYPE_FRIEND = 1;
	public static final int TYPE_GROUP = 2;
	public static final int TYPE_ENTER = 4;

	public int type;
	public String msgid;
	/** 处理结果, 0 为未处理 */
	public int result;

	/**
	 * Holds a FriendMsg, GroupMsg or EnterMsg depending on the constructor; getFsm returns it only
	 * when it is a FriendMsg.
	 */
	private Object detail;
	private String msgContent;
	private String content;
	private String eventCode;
	private long senderTime;
	private long senderId;
	private String senderName;
	private long gid;
	private String title;
	private String biztype;

	public SysMsgBean() {
	}

	/**
	 * Shared by the three typed constructors, which then add fields from the entity when it is not
	 * null.
	 */
	private SysMsgBean(int type, Object detail, String msgContent, String content, String eventCode, long senderTime) {
		this.type = type;
		this.detail = detail;
		this.msgContent = msgContent;
		this.content = content;
		this.eventCode = eventCode;
		this.senderTime = senderTime;
	}

	/**
	 * Field order must match writeToParcel. detail is not read here, so getFsm returns null on the
	 * rebuilt copy.
	 */
	protected SysMsgBean(Parcel in) {
		type = in.readInt();
		msgid = in.readString();
		result = in.readInt();
		msgContent = in.readString();
		content = in.readString();
		eventCode = in.readString();
		senderTime = in.readLong();
		senderId = in.readLong();
		senderName = in.readString();
		gid = in.readLong();
		title = in.readString();
		biztype = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(msgid);
		dest.writeInt(result);
		dest.writeString(msgContent);
		dest.writeString(content);
		dest.writeString(eventCode);
		dest.writeLong(senderTime);
		dest.writeLong(senderId);
		dest.writeString(senderName);
		dest.writeLong(gid);
		dest.writeString(title);
		dest.writeString(biztype);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SysMsgBean> CREATOR = new Creator<SysMsgBean>() {
		@Override
		public SysMsgBean createFromParcel(Parcel in) {
			return new SysMsgBean(in);
		}

		@Override
		public SysMsgBean[] newArray(int size) {
			return new SysMsgBean[size];
		}
	};

	public SysMsgBean(FriendMsg fsm, String msgContent, String content, String eventCode, long senderTime) {
		this(TYPE_FRIEND, fsm, msgContent, content, eventCode, senderTime);
		// A null entity still yields a typed message, with sender id 0 and sender name null.
		if (fsm != null) {
			senderId = fsm.getUserNumber();
			senderName = fsm.getNickName();
		}
	}

	public SysMsgBean(GroupMsg gsm, String msgContent, String content, String eventCode, long senderTime) {
		this(TYPE_GROUP, gsm, msgContent, content, eventCode, senderTime);
		if (gsm != null) {
			// Group messages also take the group number and the group name; the name becomes the
			// title that getTitle returns.
			gid = gsm.getGroupNumber();
			senderId = gsm.getUserNumber();
			senderName = gsm.getNickName();
			title = gsm.getGroupName();
		}
	}

	public SysMsgBean(EnterMsg esm, String msgContent, String content, String eventCode, long senderTime) {
		this(TYPE_ENTER, esm, msgContent, content, eventCode, senderTime);
		if (esm != null) {
			// Enterprise messages set only the sender id, so getTitle falls back to the default
			// label.
			senderId = esm.getUserNumber();
		}
	}

	/** 好友消息的内容 */
	public FriendMsg getFsm() {
		return detail instanceof FriendMsg ? (FriendMsg) detail : null;
	}

	public String getMsgContent() {
		return msgContent;
	}

	@Override
	public String getContent() {
		return content;
	}

	public String getEventCode() {
		return eventCode;
	}

	@Override
	public long getSenderTime() {
		return senderTime;
	}

	public int getResult() {
		return result;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	/** 标题: 群消息为群名, 其他按类型 */
	public String getTitle() {
		// A title that has been set is returned first. Otherwise a fixed label is chosen by type,
		// and any type other than 1 or 2 gets the organization label.
		if (title != null) {
			return title;
		}
		switch (type) {
		case TYPE_FRIEND:
			return "好友验证";
		case TYPE_GROUP:
			return "群通知";
		default:
			return "组织消息";
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBiztype() {
		return biztype;
	}

	public void setBiztype(String biztype) {
		this.biztype = biztype;
	}

	/** 列表上显示的时间 */
	public String getLastTime() {
		// The Date constructor treats senderTime as epoch milliseconds.
		return TimeUtils.getLastTime(new Date(senderTime));
	}

	/** 系统消息会话 */
	public ChatContactBean getContact() {
		// The flag does not change the result here; both overloads build the same entry.
		return getContact(false);
	}

	@Override
	public ChatContactBean getContact(boolean isNew) {
		// Each call creates a new entry with the system-message type, so every system message maps
		// to the same kind of conversation; only the time and content come from this message.
		ChatContactBean contact = new ChatContactBean();
		contact.type = ContactType.SYSTEMMSGTYPE;
		contact.time = senderTime;
		contact.content = content;
		return contact;
	}
}
