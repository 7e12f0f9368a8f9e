/*
 * Video message subtype of SimbaChatMessage; its only factory turns a plain chat message into this
 * class.
 */
package cn.calnotra.bean;

/**
 * @description : 视频消息(mMsgType 9), 发送前需先上传视频文件
 */
public class VideoMsgBean extends SimbaChatMessage {

	/** 由已有的视频消息构造, 用于重新上传 */
	public static VideoMsgBean createViewMsg(SimbaChatMessage msg) {
		// Copies the identity, routing, status, content and display fields one by one, then the
		// video body through its accessor. Fields not listed here keep their defaults in the copy.
		VideoMsgBean videoMsg = new VideoMsgBean();
		videoMsg.mMsgType = msg.mMsgType;
		videoMsg.bodyContent = msg.bodyContent;
		videoMsg.msgid = msg.msgid;
		videoMsg.mFromId = msg.mFromId;
		videoMsg.mSessionid = msg.mSessionid;
		videoMsg.mContactType = msg.mContactType;
		videoMsg.mSimbaid = msg.mSimbaid;
		videoMsg.mTime = msg.mTime;
		videoMsg.mPretime = msg.mPretime;
		videoMsg.mSenderName = msg.mSenderName;
		videoMsg.mMsgSendStatus = msg.mMsgSendStatus;
		videoMsg.mContent = msg.mContent;
		videoMsg.mShow = msg.mShow;
		videoMsg.mContact = msg.mContact;
		videoMsg.order = msg.order;
		videoMsg.setVideoMsgBody(msg.getVideoBody());
		return videoMsg;
	}
}
