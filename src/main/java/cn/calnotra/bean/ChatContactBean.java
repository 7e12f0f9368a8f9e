/*
 * Holds one conversation-list entry: session id, contact type, display name, last message text and
 * time, pin flag and pinyin sort keys. The display name is resolved by type from the user and
 * group caches or from string resources. Each non-empty result is stored back into contactName, so
 * it is reused when a later lookup finds nothing. getLastTime caches a formatted time string, and
 * the bean moves between components through Parcel, using one field order shared by the parcel
 * constructor and writeToParcel.
 */
package cn.calnotra.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.util.PinYinHelper;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.TimeUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings({ "serial", "rawtypes" })
public class ChatContactBean implements Parcelable, Serializable{

	public static final String CONTACTNAME = "contactname";
	public static final String CONTACTTYPE = "contacttype";
	public static final String GROUPID = "groupid";
	public static final String USERID = "userid";

	/**
	 * 会话ID
	 */
	public long sessionId;
	
	/**
	 * 会话类型,1:点对点，2:群聊,5:系统消息,8:网络不可用,9：推送消息
	 */
	public int type;
	
	/**
	 * 会话名称
	 */
	public String contactName;
	
	public long isTop = 0;
	/**
	 * 会话列表显示的最后内容
	 */
	public String content;
	/**
	 * 消息的id
	 */
	public String msgid;
	/**
	 * 会话列表显示的最后消息时间
	 */
	public long time = 0;
	/**
	 * 名称拼音
	 */
	public String pinyin = "";
	public String pinyin2 = "";
	
	public int unReadCount = 0;
	
	
	/**
	 * 时间显示
	 */
	public String lastTimeStr;

	public int msgSendStatus;//发送状态
	
	/**
	 * 通知消息URL
	 */
	public String msgTypeUrl;
	
	
	/**
	 * 业务group_code
	 */
	public String bizGroupCode;
	/**
	 * 推送消息类型
	 */
	public String pushMsgType;

	public ChatContactBean(){
		
	}
	
	/**
	 * @param type
	 */
	public ChatContactBean(int type){
		this.type = type;
	}
	/**
	 * @param type
	 * @param sessionId
	 */
	public ChatContactBean(long sessionId, int type){
		this.sessionId = sessionId;
		this.type = type;
	}
	
	/**
	 * 得到会话名称，推送消息直接使用保存的名称
	 * 
	 * @return
	 */
	public String getContactName() {
		// Push-message contacts keep the name they were built with and skip the cache lookups.
		if(type == ContactType.PUSHMSGTYPE){
			return contactName;
		}
		return getContactName(sessionId, type);
	}

	/**
	 * 获取联系人名称
	 * @param sessionId
	 * @param type
	 * @return
	 */
	public String getContactName(long sessionId, int type) {
		String contactNameTemp = "";
		switch(type){
		case ContactType.USERTYPE:
			// A session whose id equals the current user's own id gets a fixed label. For any
			// other user, the numeric id is shown when the cache has no nickname, e.g. "10086" for
			// session 10086.
			if(sessionId == GlobalVarData.getInstance().getCurrentSimbaId())
			{
				contactNameTemp = "文件传输助手";
			}else
			{
				contactNameTemp = UserCacheManager.getInstance().getNickName(sessionId);
				if ( TextUtil.isEmpty(contactNameTemp)) {
					contactNameTemp = "" + sessionId;
				}
			}
			break;
		case ContactType.GROUPTYPE:
			GroupBean group = GroupCacheManager.getInstance().getGroup(sessionId, true);
			// A missing group, or a cached group whose gid differs from the session id, shows the
			// numeric id instead of a name.
			if ( group == null || group.gid != sessionId ) {
				contactNameTemp = "" + sessionId;
			} else {
				contactNameTemp = group.groupName;
			}
			break;
		case ContactType.SYSTEMMSGTYPE:
			contactNameTemp = SimbaApplication.mContext.getString(R.string.system_message);
			break;
		case ContactType.NETWORK_DISCONNECT:
			contactNameTemp = SimbaApplication.mContext.getString(R.string.network_disconnect);
			break;
		case ContactType.PUSHMSGTYPE:
			contactNameTemp = contactName;
			break;
		default:
			break;
		}
		
		// A non-empty result is trimmed and written to contactName. An empty one, which includes
		// unknown types, returns whatever contactName already held, and that may be null.
		if(!TextUtils.isEmpty(contactNameTemp)){
			contactNameTemp = contactNameTemp.trim();
			contactName = contactNameTemp;
		}else{
			contactNameTemp = contactName;
		}
		
		return contactNameTemp;
	}
	
	/**
	 * 内存会话ID
	 * @return
	 */
	public long getSessionId(){
		return sessionId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
	    if (!(o instanceof ChatContactBean)) return false;

	    ChatContactBean that = (ChatContactBean) o;
	    // Equality uses type, sessionId and bizGroupCode. Push contacts built by PushMessageBean
	    // all share type 9 and session 0, so bizGroupCode is what tells them apart.
	    if (type != that.type || sessionId != that.sessionId)
	    	return false;
	    return bizGroupCode != null ? bizGroupCode.equals(that.bizGroupCode) : that.bizGroupCode == null;
	}

	@Override
	public int hashCode() {
	    // Hashing on type alone stays consistent with equals, because beans that are equal always
	    // have the same type.
	    return type;
	}
	
	/**
	 * 得到消息联系人是否被置顶    0:未置顶，1:已置顶
	 * @return
	 */
	public boolean getIsTop() {		
		return isTop!=0;
	}
	
	// Reads fields in exactly the order writeToParcel writes them. msgid, unReadCount,
	// msgSendStatus and the pinyin keys are not in the parcel and come back with their initial
	// values.
	protected ChatContactBean(Parcel in){
		contactName = in.readString();
		type = in.readInt();
		sessionId = in.readLong();
		isTop = in.readLong();
		content = in.readString();
		lastTimeStr = in.readString();
		time = in.readLong();
		msgTypeUrl = in.readString();
		bizGroupCode = in.readString();
		pushMsgType = in.readString();
	}
	
	public Date getDate()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal.getTime();
	}
	
	public String getLastTime(){
		if(time==0){
			return "";
		}
		// Values above 10^15 are divided by 1000 in place, e.g. 1,700,000,000,000,000 becomes
		// 1,700,000,000,000.
		if(time>1000000000000000l){
			time = time/1000;
		}
		
		// The formatted string is built on first use. After that it is rebuilt only when time lies
		// more than 60,000 ms before now, so a time within the last minute reuses the cached text.
		if(lastTimeStr==null){
			lastTimeStr = TimeUtils.parseDate(getDate(),      4);
		}else{
			if(System.currentTimeMillis() - time>1*60000){
				lastTimeStr = TimeUtils.parseDate(getDate(),      4);
			}
		}
		
		return lastTimeStr;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(contactName);
		dest.writeInt(type);
		dest.writeLong(sessionId);
		dest.writeLong(isTop);
		dest.writeString(content);
		dest.writeString(lastTimeStr);
		dest.writeLong(time);
		dest.writeString(msgTypeUrl);
		dest.writeString(bizGroupCode);
		dest.writeString(pushMsgType);
	}

	public static final Creator<ChatContactBean> CREATOR = new Creator<ChatContactBean>() {
		@Override
		public ChatContactBean createFromParcel(Parcel source) {
			return new ChatContactBean(source);
		}

		@Override
		public ChatContactBean[] newArray(int size) {
			return new ChatContactBean[size];
		}
	};

	public void initPinYin() {
		String[] arrays = null;
		// getContactName runs twice here. The pinyin fields change only when the helper returns
		// exactly two entries; otherwise the previous values, initially empty strings, stay.
		if(!TextUtils.isEmpty(getContactName())){
			arrays =   PinYinHelper.getPinYinToArrays(getContactName());
		}
		
		if (arrays != null && arrays.length == 2) {
			pinyin = arrays[0];
			pinyin2 = arrays[1];
		}
	}
	
	@Override
	public String toString() {
		return "type=" + type + "sessionId=" + sessionId;
	}

}
