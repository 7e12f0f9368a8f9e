/*
 * Serializable holder for one file message: ids, name, size, MD5 and the paths or URL used to
 * fetch the file.
 */
package cn.calnotra.im.protocol;

import java.io.Serializable;

/**
 * @description : 文件消息的消息体。filepath 为下载地址(发送前为本地路径)
 */
public class OfflineFileMsgBodyBean implements Serializable {
	public String fid;
	public String msgid;
	public String filename;
	public String filepath;
	public long filesize;
	public String fileMd5;
	public String url;
}
