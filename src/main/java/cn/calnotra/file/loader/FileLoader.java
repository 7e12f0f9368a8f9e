/*
 * Downloads files by URL on three threads into the path DiscUtil gives, and posts start, progress,
 * completion, failure and cancellation to the main thread. The tasks map, keyed by URL, is the
 * shared state: loadFile adds an entry, the worker or cancelFileDownload removes it, and
 * fileLoadStatusCallBack reads it to tell a waiting download from a running one. Data goes to a
 * temporary file that is renamed only after the read loop ends without a cancel, so the final path
 * appears only after a full read.
 */
package cn.calnotra.file.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.calnotra.cache.ProgressBarCache;
import cn.calnotra.file.loader.disc.DiscUtil;
import cn.calnotra.file.loader.listener.FileLoadStatusListener;
import cn.calnotra.file.loader.listener.FileLoadingListener;
import cn.calnotra.file.loader.listener.FileLoadingProgressListener;
import cn.calnotra.util.OpenFileUtils;
import cn.calnotra.util.SdCardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description : 文件下载。按地址排队下载(同时最多 3 个)到 DiscUtil 给的位置, 先写 .tmp 再改名;
 * 同一地址重复请求时只换监听, 不重复下载
 */
public class FileLoader {
	private static FileLoader instance;
	/**
	 * At most three downloads run at once; later tasks wait in the executor queue, and their
	 * started flag stays false.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();

	private FileLoader() {
	}

	public static synchronized FileLoader getInstance() {
		if (instance == null) {
			instance = new FileLoader();
		}
		return instance;
	}

	/** 打开已下载的文件 */
	public static void openFile(Context context, FileLoaderOptions options, String url, String fileName) {
		OpenFileUtils.openFileIntent(context, DiscUtil.getDiscFile(options.filePath, url, fileName));
	}

	/** 查询文件的下载状态 */
	public void fileLoadStatusCallBack(FileLoaderOptions options, String url, String fileName, FileLoadStatusListener listener) {
		if (!SdCardUtils.isSdCardExist()) {
			listener.onSdCardIsNotExist();
			return;
		}
		File file = DiscUtil.getDiscFile(options.filePath, url, fileName);
		// A live task is checked before the file, so a URL that is downloading again reports
		// loading or waiting rather than already-exists.
		Task task = url == null ? null : tasks.get(url);
		if (task != null) {
			if (task.started) {
				listener.onFileLoading();
			} else {
				listener.onFileWaitLoading();
			}
		} else if (file.exists()) {
			listener.onAlreadyExists(file.getPath());
		} else {
			listener.onUnStart();
		}
	}

	public void loadFile(String url, String fileName, long fileSize, FileLoaderOptions options) {
		loadFile(null, 0, url, fileName, fileSize, null, null, options);
	}

	public void loadFile(long fileid, String url, String fileName, long fileSize, FileLoaderOptions options) {
		loadFile(null, fileid, url, fileName, fileSize, null, null, options);
	}

	public void loadFile(View view, String url, String fileName, long fileSize, FileLoadingListener listener,
			FileLoadingProgressListener progressListener, FileLoaderOptions options) {
		loadFile(view, 0, url, fileName, fileSize, listener, progressListener, options);
	}

	/**
	 * 下载文件
	 * @param fileid 文件 id(只作记录)
	 * @param fileSize 文件大小, 不知道时为 0 或 -1
	 */
	public void loadFile(View view, long fileid, String url, String fileName, long fileSize, FileLoadingListener listener,
			FileLoadingProgressListener progressListener, FileLoaderOptions options) {
		// Parameter errors are reported at once on the caller's thread, while Task callbacks are
		// posted to the main thread.
		if (url == null || fileName == null || options == null) {
			if (listener != null) {
				listener.onLoadingFailed(url, "参数错误");
			}
			return;
		}
		Task task = tasks.get(url);
		// If the URL is already queued or running, only the listeners and view are replaced, so
		// later callbacks go to the newest caller; this call's fileName, fileSize and options are
		// ignored.
		if (task != null) {
			task.listener = listener;
			task.progressListener = progressListener;
			task.view = new WeakReference<View>(view);
			return;
		}
		task = new Task(url, DiscUtil.getDiscFile(options.filePath, url, fileName), fileSize, listener, progressListener, view);
		tasks.put(url, task);
		executor.execute(task);
	}

	public void cancelFileDownload(String url) {
		Task task = url == null ? null : tasks.remove(url);
		if (task != null) {
			// A task still in the queue returns at the top of run; a running one stops at its next
			// read and deletes its temp file without another callback.
			task.cancelled = true;
			final FileLoadingListener listener = task.listener;
			ProgressBarCache.getInstance().remove(url);
			if (listener != null) {
				handler.post(() -> listener.onLoadingCancelled(url));
			}
		}
	}

	/** 取消所有下载 */
	public void stop() {
		// ConcurrentHashMap iteration allows cancelFileDownload to remove entries during the loop.
		for (String url : tasks.keySet()) {
			cancelFileDownload(url);
		}
	}

	private class Task implements Runnable {
		final String url;
		final File file;
		final long fileSize;
		/**
		 * volatile because loadFile can replace these from the caller's thread while the worker
		 * and the main thread read them.
		 */
		volatile FileLoadingListener listener;
		volatile FileLoadingProgressListener progressListener;
		volatile WeakReference<View> view;
		volatile boolean started = false;
		volatile boolean cancelled = false;

		Task(String url, File file, long fileSize, FileLoadingListener listener, FileLoadingProgressListener progressListener, View view) {
			this.url = url;
			this.file = file;
			this.fileSize = fileSize;
			this.listener = listener;
			this.progressListener = progressListener;
			this.view = new WeakReference<View>(view);
		}

		@Override
		public void run() {
			// True when the task was cancelled while it still waited in the executor queue.
			if (cancelled) {
				return;
			}
			started = true;
			post(() -> {
				if (listener != null) {
					listener.onLoadingStarted(url);
				}
			});
			// The temp name adds this task's identity hash, e.g. a.pdf becomes a.pdf.<hex>.tmp, so
			// two tasks writing the same final file never share a temp file.
			File tmp = new File(file.getPath() + "." + Integer.toHexString(System.identityHashCode(this)) + ".tmp");
			HttpURLConnection conn = null;
			try {
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new Exception("http " + conn.getResponseCode());
				}
				// Uses the server's Content-Length when it is positive, otherwise the caller's
				// fileSize, which may be 0 or -1 when unknown.
				long total = conn.getContentLength() > 0 ? conn.getContentLength() : fileSize;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buffer = new byte[8192];
					long current = 0;
					long lastNotify = 0;
					int len;
					while ((len = in.read(buffer)) != -1) {
						if (cancelled) {
							break;
						}
						out.write(buffer, 0, len);
						current += len;
						long now = System.currentTimeMillis();
						// Progress is reported at most once per 300 ms. lastNotify starts at 0, so
						// the first chunk always reports, but the last bytes may never produce a
						// report.
						if (now - lastNotify > 300) {
							lastNotify = now;
							progress(current, total);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				// On cancel, cancelFileDownload has already cleared the map entry and cache, so
				// only the temp file is removed here.
				if (cancelled) {
					tmp.delete();
					return;
				}
				// A failed rename goes through the catch below, which deletes the temp file and
				// reports failure.
				if (!tmp.renameTo(file)) {
					throw new Exception("rename failed");
				}
				tasks.remove(url);
				ProgressBarCache.getInstance().remove(url);
				// listener is read when the runnable runs, so a listener swapped in by a later
				// loadFile call gets the result.
				post(() -> {
					if (listener != null) {
						listener.onLoadingComplete(url, file.getPath());
					}
				});
			} catch (Exception e) {
				tmp.delete();
				tasks.remove(url);
				ProgressBarCache.getInstance().remove(url);
				final String error = e.getMessage();
				// No failure is reported after a cancel, because cancelFileDownload already posted
				// onLoadingCancelled.
				if (!cancelled) {
					post(() -> {
						if (listener != null) {
							listener.onLoadingFailed(url, error);
						}
					});
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void progress(long current, long total) {
			if (total > 0) {
				// Whole percent for ProgressBarCache, e.g. 512000 of 2048000 bytes gives 25. With
				// a total of 0 or less nothing is cached, but the listener still gets the raw
				// counts.
				ProgressBarCache.getInstance().put(url, (int) (100L * current / total));
			}
			post(() -> {
				if (progressListener != null) {
					// view.get() returns null once the view has been garbage-collected.
					progressListener.onProgressUpdate(url, view.get(), current, total);
				}
			});
		}

		private void post(Runnable r) {
			handler.post(r);
		}
	}
}
