/*
 * Static helpers for the browser. One hands a WebView download to the system download manager with
 * the page's user agent and cookies. The other wipes web cookies, web storage and the WebView
 * database files.
 */
package cn.calnotra.webview.lighting;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebStorage;
import android.widget.Toast;

import cn.calnotra.application.SimbaApplication;

/**
 * 浏览器的工具方法：下载文件、退出登录时清除网页数据
 */
public class Utils {

	/**
	 * 交给系统下载管理器下载，保存到下载目录
	 */
	public static void downloadFile(Activity activity, String url, String userAgent, String contentDisposition,
			boolean privateBrowsing) {
		// The name is guessed from the URL and the Content-Disposition header and is used both for
		// the saved file and the toasts.
		String fileName = URLUtil.guessFileName(url, contentDisposition, null);
		try {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			if (userAgent != null && !userAgent.isEmpty()) {
				request.addRequestHeader("User-Agent", userAgent);
			}
			// Cookies are copied from the WebView's store, so downloads that need the page's
			// session carry them.
			String cookie = CookieManager.getInstance().getCookie(url);
			if (cookie != null) {
				request.addRequestHeader("Cookie", cookie);
			}
			DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
			manager.enqueue(request);
			Toast.makeText(activity, "开始下载" + fileName, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "无法下载" + fileName, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 清除网页的cookie和本地存储，退出登录时调用
	 */
	public static void clear() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookies(null);
		// flush writes the cookie removal to disk right away.
		cookieManager.flush();
		WebStorage.getInstance().deleteAllData();
		// The database files are removed through the application context, so this works without an
		// activity.
		SimbaApplication.mContext.deleteDatabase("webview.db");
		SimbaApplication.mContext.deleteDatabase("webviewCache.db");
	}
}
