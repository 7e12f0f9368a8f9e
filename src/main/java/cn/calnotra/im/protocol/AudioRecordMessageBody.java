package cn.calnotra.im.protocol;

import java.io.Serializable;

/**
 * @description : 语音消息的消息体, time 为时长(秒)
 */
public class AudioRecordMessageBody implements Serializable {
	public String url;
	public int time;
}
