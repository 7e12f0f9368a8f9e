/*
 * Gives each kind of message a fixed int code, and findByValue turns a code back into its
 * constant. Codes 0 to 16 run without gaps, followed by 1000 for user-defined and 2000 for system
 * notifications. Any other int falls back to MSGTYPE_UNKNOW instead of failing.
 */
package pro.simba.imsdk.types;

//消息类型
public enum MessageType {
	MSGTYPE_UNKNOW(0),							//未知消息
	MSGTYPE_MSG(1),								//即时发送消息
	MSGTYPE_AUTOREPLY(2),  						//自动回复
	MSGTYPE_SIGN(3),							//个人签名
	MSGTYPE_AUDIO_OFFLINE(4),					//音频离线文件
	MSGTYPE_VIDEO_OFFLINE(5),					//视频离线文件
	MSGTYPE_POSTION(6),							//坐标	
	MSGTYPE_WINDOW_SHAKE(7),					//窗口抖动
	MSGTYPE_ONLINE_FILE(8),						//在线文件，即双方同时在线，直接向对方发送文件
	MSGTYPE_OFFLINE_FILE(9),					//离线文件，即接受方不在线
	MSGTYPE_GROUP_FILE(10),						//群文件
	MSGTYPE_AUDIO_ONLINE(11),					//在线音频文件， 实时语音信息，双方同时在线的情况下，直接发送到对应主机
	MSGTYPE_VIDEO_ONLINE(12),					//在线视频文件	
	MSGTYPE_LINK_MSG(13),						//啦起来消息文件
	MSGTYPE_RECALL_MSG(14),						//撤回消息文件
	MSGTYPE_RECEIPT_MSG(15),					//已读、未读回执消息文件
	MSGTYPE_METTING_MSG(16),					//会议通知消息
	MSGTYPE_USER_DEFINE(1000),					//自定义消息体
	MSGTYPE_SYSTEM_NOTIFY(2000);					//系统通知
	
	/**
	 * The code that getValue returns and findByValue matches; it is fixed per constant by the
	 * constructor.
	 */
	private final int value;
	
	public int getValue() {
		return value;
	}
	
	private MessageType(int val){
		this.value = val;
	}
	
	/**
	 * The switch mirrors the constructor values one for one, so a new constant needs a case here
	 * too, or its code will come back as MSGTYPE_UNKNOW.
	 */
	public static MessageType findByValue(int value){
		switch(value){
			case 0:	
				return MSGTYPE_UNKNOW;
			case 1:	
				return MSGTYPE_MSG;
			case 2:
				return MSGTYPE_AUTOREPLY;
			case 3:	
				return MSGTYPE_SIGN;
			case 4:	
				return MSGTYPE_AUDIO_OFFLINE;
			case 5:	
				return MSGTYPE_VIDEO_OFFLINE;
			case 6:
				return MSGTYPE_POSTION;
			case 7:
				return MSGTYPE_WINDOW_SHAKE;
			case 8:	
				return MSGTYPE_ONLINE_FILE;
			case 9:	
				return MSGTYPE_OFFLINE_FILE;
			case 10:
				return MSGTYPE_GROUP_FILE;
			case 11:
				return MSGTYPE_AUDIO_ONLINE;
			case 12:	
				return MSGTYPE_VIDEO_ONLINE;
			case 13:	
				return MSGTYPE_LINK_MSG;
			case 14:	
				return MSGTYPE_RECALL_MSG;
			case 15:	
				return MSGTYPE_RECEIPT_MSG;
			case 16:	
				return MSGTYPE_METTING_MSG;
			case 1000:
				return MSGTYPE_USER_DEFINE;
			case 2000:
				return MSGTYPE_SYSTEM_NOTIFY;
		}
		
		// Unmatched codes end here, so findByValue(17) and findByValue(0) both give MSGTYPE_UNKNOW
		// and the two cannot be told apart afterwards.
		return MSGTYPE_UNKNOW;
	}
}
