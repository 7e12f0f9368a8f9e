/*
 * Watches the internal and external image tables of the media store and reports a screenshot to
 * the listener when the newest image looks like one. startListen records the start time and
 * registers two observers. On each change, handleMediaChange reads the newest row, and
 * isScreenShot keeps it only if it was added after listening began, within the last ten seconds,
 * differs from the last reported path and has a screenshot keyword in its path. stopListen
 * unregisters both observers and clears the start time.
 */
package cn.calnotra.listener;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * @description : 监听截屏: 媒体库新增的图片路径或名字含 screenshot(截屏)且是刚拍的, 即回调
 */
public class ScreenShotListenManager {
	private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture",
			"screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"};
	/**
	 * An image counts only if it was added no more than 10,000 ms before the change is handled.
	 */
	private static final long MAX_AGE_MS = 10 * 1000;

	private final Context context;
	/**
	 * The observers are built on this main-looper handler, so onChange and the listener callback
	 * run on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnScreenShotListener listener;
	private ContentObserver internalObserver;
	private ContentObserver externalObserver;
	private long startListenTime;
	/**
	 * The path last passed to the listener. Both tables can fire for one image, and this stops the
	 * same file from being reported twice.
	 */
	private String lastPath;

	private ScreenShotListenManager(Context context) {
		this.context = context;
	}

	public static ScreenShotListenManager newInstance(Context context) {
		return new ScreenShotListenManager(context);
	}

	public void setListener(OnScreenShotListener listener) {
		this.listener = listener;
	}

	public void startListen() {
		// startListen must be called after setListener to have any effect, because a change is
		// ignored while the listener is null. Calling it twice without stopListen registers a
		// second pair of observers and loses the references to the first pair.
		startListenTime = System.currentTimeMillis();
		internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
		context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
	}

	public void stopListen() {
		if (internalObserver != null) {
			context.getContentResolver().unregisterContentObserver(internalObserver);
			internalObserver = null;
		}
		if (externalObserver != null) {
			context.getContentResolver().unregisterContentObserver(externalObserver);
			externalObserver = null;
		}
		// Resetting to 0 means a later check against startListenTime no longer filters by start
		// time until startListen runs again.
		startListenTime = 0;
	}

	private void handleMediaChange(Uri uri) {
		Cursor cursor = null;
		try {
			// The rows are sorted by DATE_ADDED in descending order, so moveToFirst lands on the
			// most recently added image. Only the path and the add time are read.
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
					null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				// DATE_ADDED is stored in seconds, so it is scaled to milliseconds to compare with
				// System.currentTimeMillis(). For example, 1700000000 becomes 1700000000000.
				long dateAdded = cursor.getLong(1) * 1000;
				// lastPath is updated only when a listener is set, so a screenshot seen while no
				// listener is attached can still be reported later.
				if (isScreenShot(path, dateAdded) && listener != null) {
					lastPath = path;
					listener.onShot(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private boolean isScreenShot(String path, long dateAdded) {
		// Rejects the image if it has no path, was already reported, was added before listening
		// began, or is older than MAX_AGE_MS. For example, an image added 12,000 ms ago fails the
		// age check.
		if (path == null || path.equals(lastPath) || dateAdded < startListenTime
				|| System.currentTimeMillis() - dateAdded > MAX_AGE_MS) {
			return false;
		}
		// Lowercasing with a fixed locale keeps the keyword match independent of the device
		// language. The Chinese keyword is unaffected by lowercasing.
		String lower = path.toLowerCase(Locale.US);
		for (String keyword : KEYWORDS) {
			if (lower.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each observer remembers which table it was registered on, so the query runs against the
	 * table that changed.
	 */
	private class MediaObserver extends ContentObserver {
		private final Uri uri;

		MediaObserver(Uri uri) {
			super(handler);
			this.uri = uri;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			handleMediaChange(uri);
		}
	}

	public interface OnScreenShotListener {
		void onShot(String imagePath);
	}
}
