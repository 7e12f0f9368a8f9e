/*
 * Callbacks a browser screen implements so each LightningView tab and the page-facing script
 * objects can report page state such as URL, progress and title. They also hand over full-screen
 * video, file choosing and new windows, and ask for tab, title bar and loading-dialog changes.
 */
package cn.calnotra.webview.lighting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import org.json.JSONObject;

/**
 * 浏览器页面提供给网页视图（LightningView）和JS接口的操作
 */
public interface BrowserController {

	void updateUrl(String url);

	void updateProgress(int progress);

	void updateHistory(String title, String url);

	/**
	 * Receives a wrapper from onShowFileChooser; passing null to it reports that nothing was
	 * chosen.
	 */
	void openFileChooser(ValueCallback<Uri> uploadMsg);

	void onLongPress();

	void longClickPage(String url);

	void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

	void onHideCustomView();

	Bitmap getDefaultVideoPoster();

	View getVideoLoadingProgressView();

	/**
	 * LightningView passes the resultMsg from WebChromeClient.onCreateWindow here after returning
	 * true, so the new window opens only if the implementer supplies a WebView through it.
	 */
	void onCreateWindow(boolean isUserGesture, Message resultMsg);

	Activity getActivity();

	void hideActionBar();

	void showActionBar();

	boolean setNavigationBarInfo(JSONObject json);

	void showLoadingDialog();

	void dismissLoadingDialog();

	void setCurrentWebViewTag(String key);

	void callWebViewJs(String key, String js);

	void onSystemBackPressed();

	void newTab(String url);

	void newTab(String tag, String url);

	void newTabAndCloseCurrentTab(String url);

	void closeCurrentTab();
}
