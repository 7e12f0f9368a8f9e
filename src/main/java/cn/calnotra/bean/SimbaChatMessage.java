/*
 * Models one chat message: fields for type, sender, session, time and send status, plus the
 * serialized body in bodyContent. Getters turn that body into typed objects with Gson and cache
 * them in private fields. initMessageBody picks the parser from mMsgType, and getDuration relies
 * on it to fill the audio body when needed. getContact builds a ChatContactBean summary from the
 * session, time, id and preview text that MessageManager produces. Both equals and hashCode depend
 * only on msgid.
 */
package cn.calnotra.bean;

import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.bean.LocationMsgBodyBean;
import cn.calnotra.im.bean.VideoMsgBodyBean;
import cn.calnotra.im.parser.ContentMsgPackageHelper;
import cn.calnotra.im.protocol.AudioRecordMessageBody;
import cn.calnotra.im.protocol.LinkMessageBody;
import cn.calnotra.im.protocol.OfflineFileMsgBodyBean;
import cn.calnotra.im.util.GeneratorMsgIdUtil;
import cn.calnotra.util.TextUtil;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import pro.simba.AotImClient;
import pro.simba.domain.manager.message.MessageManager;

public class SimbaChatMessage extends MessageBean implements Serializable {

	public int mMsgType;

	public String bodyContent;

	public String msgid = "";

	public long mFromId;

	public long mSessionid;

	public int mContactType;

	public long mSimbaid;

	public long mTime;

	public long mPretime;

	public String mSenderName = "";

	public int mMsgSendStatus;

	public String mContent = "";

	public int mShow;

	/**
	 * -1 means the duration is not known yet; getDuration treats any value at or below zero this
	 * way and falls back to the audio body.
	 */
	private int mDuration = -1;
	
	public Date mDate;
	
	private List<MsgItem> msgItemList;
	
	public ChatContactBean mContact = null;
	
	private AudioRecordMessageBody audioRecordMessageBody;
	
	private OfflineFileMsgBodyBean mOfflineFileBean;
	
	private VideoMsgBodyBean videoMsgBody;
	
	private LocationMsgBodyBean locationMsgBody;
	
	private LinkMessageBody linkMessageBody;

	public long order;
	
	/** 是否为漫游消息 **/
	private boolean isRoaming;

	public void addItem(MsgItem item) {
		if (msgItemList == null) {
			msgItemList = new ArrayList<MsgItem>(2);
		}
		msgItemList.add(item);
	}

	public Date getDate() {
		if (mDate != null) {
			return mDate;
		} else {
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			// 时间为微秒时转换为毫秒
			if (this.mTime > 1000000000000000L) {
				// An input of 1500000000000000 becomes 1500000000000 ms. The result is written
				// back to mTime, so getSenderTime and getContact called after getDate see
				// milliseconds.
				this.mTime = this.mTime / 1000;
			}
			cal.setTimeInMillis(this.mTime);
			mDate = cal.getTime();
			return mDate;
		}
	}
	
	public AudioRecordMessageBody getAudioRecordMessageBody() {
		if (audioRecordMessageBody == null) {
			// The body is parsed once and then cached. Unlike the other body getters there is no
			// try here, so malformed JSON throws to the caller.
			audioRecordMessageBody = new Gson().fromJson(bodyContent, AudioRecordMessageBody.class);
		}
		return audioRecordMessageBody;
	}

	public void setAudioRecordMessageBody(AudioRecordMessageBody audioRecordMessageBody) {
		this.audioRecordMessageBody = audioRecordMessageBody;
	}

	public void generatorid() {
		this.msgid = GeneratorMsgIdUtil.generator();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof SimbaChatMessage) {
			SimbaChatMessage msg = (SimbaChatMessage) o;
			// Two messages with the same msgid are equal, whatever their other fields hold.
			if (msg != null && msg.msgid != null && msg.msgid.equals(this.msgid)) {
				return true;
			}
		}
		return false;
	}
	
	public LinkMessageBody getLinkMessageBody() {
		if (linkMessageBody == null) {
			try {
				linkMessageBody = new Gson().fromJson(bodyContent, LinkMessageBody.class);
			} catch (Exception e) {
				LogUtils.w(bodyContent);
			}
		}
		return linkMessageBody;
	}

	public void setLinkMessageBody(LinkMessageBody linkMessageBody) {
		this.linkMessageBody = linkMessageBody;
	}

	/**
	 * When the session id is the current account's own simba id, the message counts as mine unless
	 * mFromId is -1. In any other session the sender must match the current user id.
	 */
	public boolean isMyTalk() {
		if (mSessionid == GlobalVarData.getInstance().getCurrentSimbaId()) {
			return mFromId != -1;
		} else {
			return mFromId == GlobalVarData.getInstance().getCurrentUserId();
		}
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	/**
	 * Returns the cached positive duration. Otherwise it parses the body through initMessageBody
	 * and caches the audio body's time. Non-audio types leave the audio body null and yield 0.
	 */
	public int getDuration() {
		if (mDuration > 0) {
			return mDuration;
		} else {
			if (audioRecordMessageBody == null) {
				initMessageBody();
			}
			if (audioRecordMessageBody != null) {
				mDuration = audioRecordMessageBody.time;
				return mDuration;
			} else {
				return 0;
			}
		}

	}

	
	public VideoMsgBodyBean getVideoBody() {
		if (videoMsgBody == null) {
			try {
				if (!TextUtil.isEmpty(bodyContent)) {
					videoMsgBody = new Gson().fromJson(bodyContent, VideoMsgBodyBean.class);
					// The local name is the hash of videoUrl's string form plus .mp4, so a URL
					// whose hash is 42 maps to 42.mp4. The same URL always gives the same name.
					videoMsgBody.fileName = videoMsgBody.videoUrl.toString().hashCode() + ".mp4";
				}
			} catch (Exception e) {
				LogUtils.w(bodyContent);
			}
		}
		return videoMsgBody;
	}

	@Override
	public void setSyncMsg(boolean isSyncMsg) {
		this.isSyncMsg = isSyncMsg;
	}

	public String getContactName() {
		if (mContact == null) {
			getContact();
		}
		return mContact != null ? mContact.getContactName(mSessionid, mContactType) : mSessionid + "";
	}

	@Override
	public boolean isSyncMsg() {
		return isSyncMsg;
	}

	public ChatContactBean getContact() {
		return getContact(false);
	}

	@Override
	public ChatContactBean getContact(boolean isNewMade) {
		// Passing isNewMade as true rebuilds the summary from the current fields instead of
		// returning the cached one.
		if(mContact!=null&&!isNewMade){
			return mContact;
		}
		switch (mContactType) {
		case ContactType.USERTYPE:
			mContact = new ChatContactBean();
			mContact.sessionId = mSessionid;
			break;
		case ContactType.GROUPTYPE:
			mContact = new ChatContactBean();
			mContact.sessionId = mSessionid;
			break;
		// For other contact types any existing mContact is kept and only refreshed below. If there
		// is none, null is returned, and getContactName then falls back to the session id.
		default:
			break;
		}
		if (mContact != null) {
			mContact.type = mContactType;
			mContact.time = mTime;
			mContact.msgid = this.msgid;
			mContact.msgSendStatus = mMsgSendStatus;
			mContact.content = MessageManager.getLastMsgContent(this);
		}
		return mContact;
	}

	@Override
	public String getContent() {
		return MessageManager.getLastMsgContent(this);
	}

	@Override
	public long getSenderTime() {
		return mTime;
	}
	
	/**
	 * Each branch fills only the cache for its own type. Text and image replace msgItemList with
	 * freshly parsed items, and any other type writes fallback text into mContent.
	 */
	public void initMessageBody() {
		switch (mMsgType) {
		case ChatMessageType.AUDIO_TYPE:
			getAudioRecordMessageBody();
			break;
		case ChatMessageType.VIDEO_TYPE:
			getVideoBody();
			break;
		case ChatMessageType.OFFLINE_FILE_TYPE:
			getOfflineFile();
			break;
		case ChatMessageType.POSTION_TYPE:
			getLocationMsgBody();
			break;
		case ChatMessageType.LINK_MESSAGE_TYPE:
			getLinkMessageBody();
			break;
		case ChatMessageType.TEXT_TYPE:
		case ChatMessageType.IMAGE_TYPE:
			this.msgItemList = ContentMsgPackageHelper.parseContentMsgBody(bodyContent);
			break;
		default:
			mContent =  MessageManager.getKnownMsgContent(this);
			break;
		}
	}

	public OfflineFileMsgBodyBean getOfflineFile() {
		if (mOfflineFileBean == null && bodyContent != null) {
			try {
				mOfflineFileBean = new Gson().fromJson(bodyContent, OfflineFileMsgBodyBean.class);
				if (TextUtil.isEmpty(mOfflineFileBean.fid)) {
					mOfflineFileBean.fid = AotImClient.getInstance().synMakeUniqueMsgId();
				}
			} catch (Exception e) {
				LogUtils.w(bodyContent);
			}
		}
		// This check is repeated outside the parse so that a bean supplied through
		// setOfflineFileBody, or one parsed earlier, also gets a unique id before it is returned.
		if (mOfflineFileBean != null && TextUtil.isEmpty(mOfflineFileBean.fid)) {
			mOfflineFileBean.fid = AotImClient.getInstance().synMakeUniqueMsgId();
		}
		return mOfflineFileBean;
	}

	public void setOfflineFileBody(OfflineFileMsgBodyBean offlineFileBody) {
		this.mOfflineFileBean = offlineFileBody;
	}
	
	public void setLocationMsgBody(LocationMsgBodyBean locationMsgBody) {
		this.locationMsgBody = locationMsgBody;
	}
	
	public LocationMsgBodyBean getLocationMsgBody() {
		// Unlike the other getters, this parses again on every call while bodyContent is non-null.
		// That replaces any body given to setLocationMsgBody, and the address is copied from
		// mContent.
		if (bodyContent != null) {
			try {
				locationMsgBody = new Gson().fromJson(bodyContent, LocationMsgBodyBean.class);
				locationMsgBody.address = this.mContent;
			} catch (Exception e) {
				LogUtils.w(bodyContent);
			}
		}
		return locationMsgBody;
	}

	public void setVideoMsgBody(VideoMsgBodyBean videoMsgBody) {
		this.videoMsgBody = videoMsgBody;
	}
	
	public MsgItem getFirstItem() {
		// Creates an empty list so that getMsgItems no longer returns null; this method itself
		// returns null when there are no items.
		if(msgItemList == null){
			msgItemList = new ArrayList<MsgItem>(2);
		}
		return msgItemList.size() > 0 ? msgItemList.get(0) : null;
	}
	
	public List<MsgItem> getMsgItems(){
		return msgItemList;
	}

	public boolean isRoaming() {
		return isRoaming;
	}

	public void setRoaming(boolean isRoaming) {
		this.isRoaming = isRoaming;
	}
	
	@Override
	public int hashCode() {
		// msgid must be non-null here; it starts as an empty string and generatorid replaces it.
		return msgid.hashCode();
	};

}
