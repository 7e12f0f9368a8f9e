/*
 * Offline file message data. A non-empty mFileUrl that is not a /storage path means an existing
 * server file is forwarded; otherwise the local mFilePath is uploaded.
 */
package cn.calnotra.file.upload;

import cn.calnotra.bean.ChatContactBean;

/**
 * @description : 离线文件消息的上传数据。mFileUrl 为已在服务器上的文件(转发), 否则上传 mFilePath
 */
public class OfflineFileData extends FileUploadData {
	public String mid;
	public String mFileName;
	public long mFileSize;
	public String mFileUrl;
	public ChatContactBean mChatContact;

	public OfflineFileData(String mid, String filePath, String fileName, String fileUrl, long fileSize, ChatContactBean contact) {
		super(TYPE_OFFLINE, filePath);
		this.mid = mid;
		this.mFileName = fileName;
		this.mFileUrl = fileUrl;
		this.mFileSize = fileSize;
		this.mChatContact = contact;
	}
}
