/*
 * Runs uploads on three threads and keeps three maps: result listeners and progress listeners
 * keyed by file path, and the task for each submitted data object. Membership in uploadingTasks is
 * the running flag: submit adds an entry, and cancelUploadingTaskFor removes it and sets the
 * task's cancel flag.
 */
package cn.calnotra.file.upload;

import android.os.Handler;
import android.os.Looper;

import cn.calnotra.file.upload.listener.FileUploadListener;
import cn.calnotra.file.upload.listener.FileUploadProcressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @description : 上传任务的执行者。监听按文件路径登记; 正在上传的数据登记在 uploadingTasks 里,
 * 不在其中的数据即视为已取消(或已结束)。
 */
public class FileUploaderEngine {
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, FileUploadListener> listeners = new ConcurrentHashMap<String, FileUploadListener>();
	private final Map<String, FileUploadProcressListener> progressListeners = new ConcurrentHashMap<String, FileUploadProcressListener>();
	/**
	 * Keys compare by FileUploadData equality, which none of the shown data classes override, so
	 * two data objects for one path are tracked separately.
	 */
	private final Map<FileUploadData, FileUploadTask> uploadingTasks = new ConcurrentHashMap<FileUploadData, FileUploadTask>();
	private final AtomicBoolean pause = new AtomicBoolean(false);
	private final Object pauseLock = new Object();

	/** 提交一个上传任务 */
	public void submit(FileUploadData data) {
		FileUploadTask task = new FileUploadTask(data, this, handler);
		data.uploadStatus = 1;
		// Registered before execute, so isCancelUploadFile already returns false when the task
		// starts.
		uploadingTasks.put(data, task);
		executor.execute(task);
	}

	public void put(String filePath, FileUploadListener listener) {
		// A null path or listener is ignored; a second listener for the same path replaces the
		// first.
		if (filePath != null && listener != null) {
			listeners.put(filePath, listener);
		}
	}

	public void put(String filePath, FileUploadProcressListener listener) {
		if (filePath != null && listener != null) {
			progressListeners.put(filePath, listener);
		}
	}

	public FileUploadListener getListeners(String filePath) {
		return filePath == null ? null : listeners.get(filePath);
	}

	public FileUploadProcressListener getProgressListeners(String filePath) {
		return filePath == null ? null : progressListeners.get(filePath);
	}

	public void removeFileUploadingListener(String filePath) {
		if (filePath != null) {
			listeners.remove(filePath);
		}
	}

	public void removeProgressListeners(String filePath) {
		if (filePath != null) {
			progressListeners.remove(filePath);
		}
	}

	/** 数据已不在上传中(被取消或已结束) */
	public boolean isCancelUploadFile(FileUploadData data) {
		// Also true for data that was never submitted.
		return !uploadingTasks.containsKey(data);
	}

	/** 结束(或取消)该数据的任务, 之后它的进度不再上报 */
	public void cancelUploadingTaskFor(FileUploadData data) {
		FileUploadTask task = uploadingTasks.remove(data);
		// Null when the task already finished or was cancelled, so calling this again does
		// nothing.
		if (task != null) {
			task.setCancel(true);
		}
	}

	public List<FileUploadData> getUploadingDatas() {
		// A copy, so callers can cancel entries while they loop over it.
		return new ArrayList<FileUploadData>(uploadingTasks.keySet());
	}

	/**
	 * pause and pauseLock are only handed out here; this class never reads them.
	 */
	public AtomicBoolean getPause() {
		return pause;
	}

	public Object getPauseLock() {
		return pauseLock;
	}
}
