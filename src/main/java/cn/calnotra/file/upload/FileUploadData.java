/*
 * Shared state for one upload: the file, its type and status, its listeners, and the result fields
 * filled in after upload. FileUploaderEngine.submit sets the status to 1, and FileUpload.cancel
 * sets it to 2.
 */
package cn.calnotra.file.upload;

import cn.calnotra.file.upload.listener.FileUploadListener;
import cn.calnotra.file.upload.listener.FileUploadProcressListener;

import java.util.concurrent.locks.ReentrantLock;

/**
 * @description : 一个上传任务的数据。fileType: 1 共享空间文件, 2 离线文件, 3 H5 文件, 4 H5 单文件。
 * uploadStatus: 0 等待, 1 上传中, 2 失败, 3 成功
 */
public class FileUploadData {
	public static final int TYPE_SHARE_SPACE = 1;
	public static final int TYPE_OFFLINE = 2;
	public static final int TYPE_H5 = 3;
	public static final int TYPE_H5_SIMPLE = 4;

	/**
	 * One of the TYPE_ constants above, chosen by each subclass constructor.
	 */
	public int fileType;
	public String mFilePath;
	/** 同一个数据对象同时只允许一个任务在跑 */
	public final ReentrantLock loadFromUriLock = new ReentrantLock();
	public FileUploadListener mFileUploadListener;
	public FileUploadProcressListener mFileUploadProcressListener;
	public volatile int uploadStatus = 0;

	/** 上传结果 */
	public String fileMd5;
	public String fileName;
	public long fileSize;
	public String filedownloadUrl;
	public String fileUrl;
	public String uploadErrorMsg;

	public FileUploadData(int fileType, String filePath) {
		this.fileType = fileType;
		this.mFilePath = filePath;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public boolean isUploading() {
		// Waiting (0) and uploading (1) count as uploading; failed or cancelled (2) and done (3)
		// do not.
		return uploadStatus == 0 || uploadStatus == 1;
	}

	public boolean isUploadSuccess() {
		return uploadStatus == 3;
	}
}
