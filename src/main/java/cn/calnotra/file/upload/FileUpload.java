/*
 * Entry point for uploads. Each method checks its input, wraps it in the matching FileUploadData
 * subtype with a listener, and submits it to one shared FileUploaderEngine. Listeners can also be
 * registered on the engine by file path. Cancelling finds running data through the engine, stops
 * its HTTP request handle if it has one, clears the path's listeners and reports onCancelUpload.
 */
package cn.calnotra.file.upload;

import cn.calnotra.activitys.fileexplorer.H5FileSimpleUploadQuene;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.UploadFileInfo;
import cn.calnotra.file.upload.listener.FileUploadListener;
import cn.calnotra.file.upload.listener.FileUploadProcressListener;
import cn.calnotra.file.upload.listener.SimpleOfflineFileUploadListener;
import cn.calnotra.util.TextUtil;

import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description : 文件上传入口(共享空间文件、离线文件消息、H5 文件)
 */
public class FileUpload {
	private static FileUpload instance;
	private final FileUploaderEngine engine = new FileUploaderEngine();

	private FileUpload() {
	}

	public static synchronized FileUpload getInstance() {
		if (instance == null) {
			instance = new FileUpload();
		}
		return instance;
	}

	/**
	 * 上传文件到共享空间, 文件不存在时返回 null
	 */
	public ShareSpaceFileData uploadShareSpaceFile(long clanId, long foldId, String filePath, FileUploadListener listener) {
		// Returns null without calling the listener when the path is null or the file is missing.
		if (filePath == null || !new File(filePath).exists()) {
			return null;
		}
		ShareSpaceFileData data = new ShareSpaceFileData(clanId, foldId, filePath);
		data.mFileUploadListener = listener;
		if (listener != null) {
			// onPepareFileUpload runs on the caller's thread before the task is queued.
			listener.onPepareFileUpload(data);
		}
		engine.submit(data);
		return data;
	}

	/**
	 * 发送本地文件为离线文件消息
	 */
	public boolean sendLocalOfflineFileMsg(String mid, String filePath, String fileName, ChatContactBean contact, FileUploadListener listener) {
		return sendOfflineFileMsg(mid, filePath, fileName, null, null, 0, contact, listener);
	}

	/**
	 * 发送离线文件消息。url 非空时为转发服务器上已有的文件, 否则上传本地文件。
	 * 无可发送的文件(或为空文件)时返回 false
	 */
	public boolean sendOfflineFileMsg(String mid, String filePath, String fileName, String url, String time, long fileSize,
			ChatContactBean contact, FileUploadListener listener) {
		if (contact == null) {
			return false;
		}
		// A URL counts as remote only if it is non-empty and not a /storage path; e.g.
		// /storage/emulated/0/a.doc is treated as local, so filePath must exist.
		boolean remote = !TextUtil.isEmpty(url) && !url.startsWith("/storage");
		if (!remote && (filePath == null || !new File(filePath).exists())) {
			return false;
		}
		// An empty file name is stored as null.
		OfflineFileData data = new OfflineFileData(mid, filePath, TextUtil.isEmpty(fileName) ? null : fileName, url, fileSize, contact);
		data.mFileUploadListener = listener;
		if (listener != null) {
			listener.onPepareFileUpload(data);
		}
		// This check comes after the prepare callback, so a listener can get onPepareFileUpload
		// for a zero-byte file that is then refused and never queued.
		if (!remote && new File(filePath).length() == 0) {
			return false;
		}
		engine.submit(data);
		return true;
	}

	/** 把多个本地文件逐个发成离线文件消息 */
	public void sendLocalFileMsgs(List<UploadFileInfo> uploadFileInfos, ChatContactBean contact) {
		if (uploadFileInfos == null) {
			return;
		}
		for (UploadFileInfo info : uploadFileInfos) {
			// Each file gets an empty message id and its own no-op listener; the boolean result is
			// ignored, so a missing or empty file is skipped without notice.
			sendLocalOfflineFileMsg("", info.filePath, info.fileName, contact, new SimpleOfflineFileUploadListener());
		}
	}

	/**
	 * H5 上传单个文件, 结果以 EventUploadResult 发出; 文件不存在时返回 null
	 */
	public H5FileSimpleData uploadH5FileSimple(String url, String filePath, String flag) {
		if (TextUtil.isEmpty(url) || filePath == null || !new File(filePath).exists()) {
			return null;
		}
		final H5FileSimpleData data = new H5FileSimpleData(url, filePath, flag);
		// The name is taken once from the path; flag is read from data only when the event is
		// posted.
		final String name = new File(filePath).getName();
		data.mFileUploadListener = new FileUploadListener() {
			@Override
			public void onPepareFileUpload(FileUploadData uploadData) {
			}

			@Override
			public void transferred(long transfedLength, long allSize) {
			}

			@Override
			public void onUploadSuccee(FileUploadData uploadData) {
				EventBus.getDefault().post(new EventUploadResult(true, uploadData.fileUrl, name, data.flag, 200));
			}

			@Override
			public void onUploadFail(FileUploadData uploadData, int errorcode) {
				EventBus.getDefault().post(new EventUploadResult(false, uploadData.fileUrl, name, data.flag, errorcode));
			}

			@Override
			public void onCancelUpload(FileUploadData uploadData) {
			}

			@Override
			public void onFileRepeatedUpload() {
			}
		};
		// Added to H5FileSimpleUploadQuene before the engine starts the upload.
		H5FileSimpleUploadQuene.getInstance().add(data);
		engine.submit(data);
		return data;
	}

	public void setFileUploadListener(String filePath, FileUploadListener listener) {
		// A null listener removes whatever is registered for the path.
		if (listener == null) {
			engine.removeFileUploadingListener(filePath);
		} else {
			engine.put(filePath, listener);
		}
	}

	public void setUploadShareFileProcressListener(String filePath, FileUploadProcressListener listener) {
		if (listener == null) {
			engine.removeProgressListeners(filePath);
		} else {
			engine.put(filePath, listener);
		}
	}

	/** 取消共享空间文件的上传; 没有该任务时返回 false */
	public boolean cancelUploadShareFileTask(long clanId, long foldId, String filePath) {
		// getUploadingDatas returns a copy, and only the first match is cancelled.
		for (FileUploadData data : engine.getUploadingDatas()) {
			if (data instanceof ShareSpaceFileData) {
				ShareSpaceFileData share = (ShareSpaceFileData) data;
				if (share.clanid == clanId && share.foldid == foldId && android.text.TextUtils.equals(share.getFilePath(), filePath)) {
					cancel(share, share.requestHandle);
					return true;
				}
			}
		}
		return false;
	}

	/** 取消 H5 文件的上传; 没有该任务时返回 false */
	public boolean cancelUploadFileForH5Task(String url, String filePath) {
		for (FileUploadData data : engine.getUploadingDatas()) {
			if (data instanceof H5FileData) {
				H5FileData h5 = (H5FileData) data;
				// Matches only H5FileData; H5FileSimpleData uploads stop only through
				// cancelUploadFile.
				if (android.text.TextUtils.equals(h5.fileuploadUrl, url) && android.text.TextUtils.equals(h5.getFilePath(), filePath)) {
					cancel(h5, h5.requestHandle);
					return true;
				}
			}
		}
		return false;
	}

	/** 取消所有上传 */
	public void cancelUploadFile() {
		for (FileUploadData data : engine.getUploadingDatas()) {
			RequestHandle handle = null;
			if (data instanceof ShareSpaceFileData) {
				handle = ((ShareSpaceFileData) data).requestHandle;
			} else if (data instanceof H5FileData) {
				handle = ((H5FileData) data).requestHandle;
			} else if (data instanceof H5FileSimpleData) {
				handle = ((H5FileSimpleData) data).requestHandle;
			}
			// Offline-file data gets a null handle, so only its engine task is cancelled.
			cancel(data, handle);
		}
	}

	private void cancel(FileUploadData data, RequestHandle handle) {
		// A listener registered by path wins over the data's own, and it must be read before the
		// removals below drop it.
		FileUploadListener listener = engine.getListeners(data.getFilePath());
		if (listener == null) {
			listener = data.mFileUploadListener;
		}
		engine.cancelUploadingTaskFor(data);
		if (handle != null) {
			handle.cancel(true);
		}
		engine.removeFileUploadingListener(data.getFilePath());
		engine.removeProgressListeners(data.getFilePath());
		// Status 2 is also the failed value, so a cancelled upload no longer counts as uploading.
		data.uploadStatus = 2;
		if (listener != null) {
			listener.onCancelUpload(data);
		}
	}
}
