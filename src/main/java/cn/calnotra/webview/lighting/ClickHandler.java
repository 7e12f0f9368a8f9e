/*
 * The handler given to WebView.requestFocusNodeHref: the reply message's data holds the link under
 * the touch, which is passed to the controller's longClickPage.
 */
package cn.calnotra.webview.lighting;

import android.os.Handler;
import android.os.Message;

/**
 * 接收WebView.requestFocusNodeHref的结果，把长按的链接交给浏览器
 */
public class ClickHandler extends Handler {

	private final BrowserController mBrowserController;

	public ClickHandler(BrowserController controller) {
		mBrowserController = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String url = msg.getData().getString("url");
		// Falls back to the "src" entry, used for images, when there is no link; both may be null.
		if (url == null) {
			url = msg.getData().getString("src");
		}
		mBrowserController.longClickPage(url);
	}
}
