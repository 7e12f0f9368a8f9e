/*
 * Integer codes for each kind of chat message, running from 0 for a normal message through 15 for
 * a mention message, plus a separate code for unknown kinds. The class holds only constants.
 */
package cn.calnotra.bean;

/**
 * Codes are plain ints rather than an enum, so nothing limits a caller to the listed values.
 * UNKNOWN_TYPE is 0xfff, i.e. 4095.
 */
public class ChatMessageType{

	/**
	 * 普通消息
	 */
	public static final int NORMAL_TYPE = 0;
	/**
	 * 文本消息
	 */
	public static final int TEXT_TYPE = 1;
	/**
	 * 图片消息
	 */
    public static final int IMAGE_TYPE = 2;
    /**
     * 语音消息
     */
    public static final int AUDIO_TYPE = 3;
    /**
     * 定位消息
     */
    public static final int POSTION_TYPE = 4;
    /**
     * 点对点语音通话
     */
    public static final int AUDIO_VOIP_TALK_TYPE = 5;
    /**
     * 普通提示
     */
    public static final int PROMPT_TYPE = 6;
    /**
     * 离线文件消息
     */
    public static final int OFFLINE_FILE_TYPE = 7;
    /**
     * 系统通知简易版
     */
    public static final int GUID_SYSMSG_TYPE = 8;
    /**
     * 视频信息
     */
    public static final int VIDEO_TYPE = 9;
    /**
     * 点对点视频通话
     */
    public static final int VIDEO_TALK_TYPE = 10;
    
    /**
     * 带图片消息提示窗
     */
    public static final int MSG_PROMPT_TYPE = 11;
    
    /**
     * 共享空间发送的消息
     */
    public static final int SHARE_SPACE_MSG_TYPE = 12;
    
    /**
     * 链接信息
     */
    public static final int LINK_MESSAGE_TYPE = 13;
    /**
     * 会议消息
     */
    public static final int METTING_MESSAGE_TYPE = 14;
    /**
     * @类型消息
     */
    public static final int AT_TYPE = 15;
    /**
     * 动画表情
     */
    public static final int FACE_TYPE = 14;

    /**
     * 未知
     */
    public static final int UNKNOWN_TYPE = 0xfff;
}
