/*
 * Wraps one WebView as a browser tab and wires its events to a BrowserController. Page starts and
 * finishes, progress, titles, new windows, custom views and file choosing go to the controller,
 * while tel, mail, sms, intent and market links go to other apps. A JavaScript bridge lets pages
 * call native handlers: the injected script posts calls to SimbaJSBridge, dispatchHandler looks up
 * the BridgeHandler by name on the UI thread, and the handler's result is sent back to the page's
 * callback. After onDestroy the WebView is null, and the WebView-backed methods do nothing or
 * return defaults.
 */
package cn.calnotra.webview.lighting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.Map;

import cn.calnotra.activitys.base.BaseBrowserActivity;
import cn.calnotra.webview.lighting.handlers.MessageHandlersUtil;
import cn.calnotra.webview.lighting.jsbridge.BridgeHandler;
import cn.calnotra.webview.lighting.jsbridge.CallBackFunction;

/**
 * 浏览器的一个标签页：包装一个WebView，注册"uc"接口（SimbaJavaScription）和
 * WebViewJavascriptBridge。网页调用WebViewJavascriptBridge.callHandler(name, data, callback)时
 * 交给同名的BridgeHandler处理，处理结果通过callback回到网页。
 */
public class LightningView {

	/** 网页端桥接脚本，页面加载完成后注入 */
	private static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge){return;}"
			+ "var callbacks={},uniqueId=0;"
			+ "window.WebViewJavascriptBridge={"
			+ "callHandler:function(name,data,callback){var id='cb_'+(uniqueId++)+'_'+new Date().getTime();"
			+ "if(callback){callbacks[id]=callback;}"
			+ "SimbaJSBridge.callHandler(name,typeof data==='string'?data:JSON.stringify(data||{}),id);},"
			+ "_handleResponse:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];"
			+ "var result=data;try{result=JSON.parse(data);}catch(e){}cb(result);}}};"
			+ "var evt=document.createEvent('Events');evt.initEvent('WebViewJavascriptBridgeReady');"
			+ "evt.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(evt);})()";

	private final Activity mActivity;
	private final BrowserController mBrowserController;
	private WebView mWebView;
	private final SimbaJavaScription mJavaScription;
	/**
	 * The handler table from MessageHandlersUtil, looked up by the name a page passes to
	 * callHandler.
	 */
	private final Map<String, BridgeHandler> mMessageHandlers;
	private String mName;

	/** 是否由客户端处理标题栏返回、更多按钮（否则交给网页的onBnClickedReturn等） */
	public boolean isClinetControl = true;
	/** 网页是否设置了左边按钮的回调 */
	public boolean isNewJSMethodLeftListener;
	/** 网页是否设置了右边按钮的回调 */
	public boolean isNewJSMethodRightListener;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public LightningView(Activity activity, String url, BrowserController controller) {
		mActivity = activity;
		mBrowserController = controller;
		mWebView = new WebView(activity);
		mWebView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		mWebView.setFocusableInTouchMode(true);
		mWebView.setFocusable(true);
		mWebView.setWebChromeClient(new LightningChromeClient());
		mWebView.setWebViewClient(new LightningWebClient());
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads go to the system download manager, with the privateBrowsing flag
				// passed as false.
				Utils.downloadFile(mActivity, url, userAgent, contentDisposition, false);
			}
		});
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mBrowserController.onLongPress();
				// Returning false leaves the long click to the WebView's default handling after
				// the controller is notified.
				return false;
			}
		});
		mJavaScription = new SimbaJavaScription(activity, controller);
		// The script object is exposed under the name its toString returns.
		mWebView.addJavascriptInterface(mJavaScription, mJavaScription.toString());
		// The name SimbaJSBridge must match the object the injected bridge script calls.
		mWebView.addJavascriptInterface(new JsBridge(), "SimbaJSBridge");
		mMessageHandlers = MessageHandlersUtil.getInstance().initMessageHandlers();
		initializeSettings(mWebView.getSettings());
		// A null or blank URL leaves the tab empty until loadUrl is called.
		if (url != null && !url.trim().isEmpty()) {
			mWebView.loadUrl(url);
		}
	}

	private void initializeSettings(WebSettings settings) {
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Mixed content mode exists from API 21 on; compatibility mode lets an HTTPS page load
			// some HTTP resources, such as images.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
	}

	/**
	 * 浏览器设置变化后重新应用
	 */
	public void initializePreferences(BaseBrowserActivity activity) {
		if (mWebView != null) {
			// Reapplies the fixed settings from initializeSettings.
			initializeSettings(mWebView.getSettings());
		}
	}

	public Map<String, BridgeHandler> getMessageHandlers() {
		return mMessageHandlers;
	}

	public WebView getWebView() {
		return mWebView;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public void loadUrl(String url) {
		if (mWebView != null) {
			mWebView.loadUrl(url);
		}
	}

	/**
	 * 在网页中执行一段脚本
	 */
	public void callbackJS(String js) {
		if (mWebView == null || js == null) {
			return;
		}
		// Scripts run by loading a javascript: URL, so the prefix is added when missing.
		mWebView.loadUrl(js.startsWith("javascript:") ? js : "javascript:" + js);
	}

	public String getUrl() {
		return mWebView == null ? "" : mWebView.getUrl();
	}

	public String getTitle() {
		return mWebView == null ? "" : mWebView.getTitle();
	}

	public int getProgress() {
		// A destroyed tab reports 100, meaning loading is finished.
		return mWebView == null ? 100 : mWebView.getProgress();
	}

	public boolean canGoBack() {
		return mWebView != null && mWebView.canGoBack();
	}

	public void goBack() {
		if (mWebView != null) {
			mWebView.goBack();
		}
	}

	public void reload() {
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	public void stopLoading() {
		if (mWebView != null) {
			mWebView.stopLoading();
		}
	}

	public boolean isShown() {
		return mWebView != null && mWebView.isShown();
	}

	public void setVisibility(int visibility) {
		if (mWebView != null) {
			mWebView.setVisibility(visibility);
		}
	}

	public void onPause() {
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	public void onResume() {
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	public void pauseTimers() {
		if (mWebView != null) {
			mWebView.pauseTimers();
		}
	}

	public void resumeTimers() {
		if (mWebView != null) {
			mWebView.resumeTimers();
		}
	}

	public void clearCache(boolean includeDiskFiles) {
		if (mWebView != null) {
			mWebView.clearCache(includeDiskFiles);
		}
	}

	public void onDestroy() {
		if (mWebView != null) {
			// Loading is stopped and the view paused and hidden before destroy; nulling the field
			// afterwards makes later calls through this wrapper skip the WebView.
			mWebView.stopLoading();
			mWebView.onPause();
			mWebView.clearHistory();
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}

	/**
	 * 把网页的callHandler交给对应的BridgeHandler，在主线程执行
	 */
	void dispatchHandler(final String name, final String data, final String callbackId) {
		CallBackFunction function = new CallBackFunction() {
			@Override
			public void onCallBack(final String result) {
				// The callback may be invoked from any thread, so it posts back to the UI thread
				// before touching the WebView.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// JSONObject.quote turns the id and result into JavaScript string
						// literals, so quotes or newlines in the result stay inside the string. A
						// null result is sent as an empty string, and the page script tries
						// JSON.parse on it, passing the raw string if that fails.
						callbackJS("WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId) + ","
								+ JSONObject.quote(result == null ? "" : result) + ")");
					}
				});
			}
		};
		BridgeHandler handler = mMessageHandlers.get(name);
		if (handler == null) {
			// An unknown name is answered through the same callback with code 404, so the page's
			// callback still fires.
			MessageHandlersUtil.failCallBack(404, "不支持的方法:" + name, function);
			return;
		}
		// The handler owns the callback from here and may call it later.
		handler.handler(mActivity, data, function);
	}

	/**
	 * 注册给网页的SimbaJSBridge对象（类和方法都要公开，WebView才能调用）
	 */
	public class JsBridge {
		@JavascriptInterface
		public void callHandler(final String name, final String data, final String callbackId) {
			// WebView invokes interface methods on its own background thread, so the call is moved
			// to the UI thread, where the handlers and the WebView run.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dispatchHandler(name, data, callbackId);
				}
			});
		}
	}

	private class LightningWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The WebView cannot show these schemes, so they are opened by other apps. Returning
			// true stops the WebView from loading them even when no app accepts them and the
			// exception is only logged.
			if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("sms:")
					|| url.startsWith("intent:") || url.startsWith("market:")) {
				try {
					Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
							: new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// For intent: URIs the component and selector are cleared and BROWSABLE is
					// added, so only apps that accept browser links can be started.
					if (url.startsWith("intent:")) {
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
							intent.setSelector(null);
						}
					}
					mActivity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mBrowserController.updateUrl(url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The bridge script is injected after every finished load and returns early if
			// window.WebViewJavascriptBridge already exists. Otherwise it defines two functions
			// and then fires a WebViewJavascriptBridgeReady event. callHandler stores the callback
			// under a fresh id and sends the name, the data as a string and the id to
			// SimbaJSBridge. _handleResponse runs and removes that callback.
			view.loadUrl(BRIDGE_JS);
			mBrowserController.updateUrl(url);
			mBrowserController.updateHistory(view.getTitle(), url);
		}
	}

	private class LightningChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Only a visible tab updates the progress display.
			if (isShown()) {
				mBrowserController.updateProgress(newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			mBrowserController.updateHistory(title, view.getUrl());
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			mBrowserController.onCreateWindow(isUserGesture, resultMsg);
			// Returning true means a window will be created; the controller has to deliver a
			// WebView through resultMsg.
			return true;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			mBrowserController.onShowCustomView(view, mActivity.getRequestedOrientation(), callback);
		}

		@Override
		public void onHideCustomView() {
			mBrowserController.onHideCustomView();
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			return mBrowserController.getDefaultVideoPoster();
		}

		@Override
		public View getVideoLoadingProgressView() {
			return mBrowserController.getVideoLoadingProgressView();
		}

		@Override
		public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			mBrowserController.openFileChooser(new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri value) {
					// Adapts the one-file callback to the array form; null, meaning cancel, stays
					// null.
					filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
				}
			});
			// Returning true means the file callback will be answered, so the controller has to
			// call the wrapper eventually.
			return true;
		}
	}
}
