/*
 * Hosts the community mobile page in a WebView, opened with the token in ApiHttpClient.TOKEN.
 * Without a community user it forwards to InitActivity with getEntryType and closes. Subclasses
 * change the entry type and the page by overriding getEntryType and getPageUrl. Links with the
 * intent: scheme are started only when they name a component in this app's package. The menu opens
 * the post screen, or the camera through the permission dispatcher.
 */
package com.quareto.sociax.t4.android;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import com.quareto.sociax.t4.android.weibo.ActivityCreateBase;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;

/**
 * 社区首页：显示社区的手机网页，菜单可发布微博或拍照；网页里 intent: 链接打开本应用的社区界面
 * （绑定账号、金币提现）。进程里还没有社区用户时先经 InitActivity 登录社区
 */
public class ActivityHome extends AppCompatActivity {

	private static final int MENU_POST = 1;
	private static final int MENU_CAMERA = 2;
	private static final int REQUEST_CAMERA = 11;
	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WebView is created before the login check so that onDestroy, which still runs after
		// the early finish, can call destroy on it.
		mWebView = new WebView(this);
		if (Quareto.getMy() == null) {
			startActivity(new Intent(this, InitActivity.class).putExtra("type", getEntryType()));
			finish();
			return;
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Ordinary links load inside the WebView itself.
				if (!url.startsWith("intent:")) {
					return false;
				}
				try {
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					// An intent that names another package, or no component at all, is consumed
					// without starting anything.
					if (intent.getComponent() != null && getPackageName().equals(intent.getComponent().getPackageName())) {
						startActivity(intent);
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				// Returning true keeps the WebView from loading the intent: url, even when parsing
				// fails.
				return true;
			}
		});
		setContentView(mWebView);
		mWebView.loadUrl(getPageUrl());
	}

	/** 登录社区后 InitActivity 打开的界面 */
	protected int getEntryType() {
		return InitActivity.CIRCLE;
	}

	/** 社区页面地址 */
	protected String getPageUrl() {
		return ApiHttpClient.PROTOCOL_FORMAT + ApiHttpClient.HOST + "/index.php?app=w3g&oauth_token=" + ApiHttpClient.TOKEN;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_POST, 0, "发布");
		menu.add(0, MENU_CAMERA, 1, "拍照");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_POST) {
			startActivity(new Intent(this, ActivityCreateBase.class));
			return true;
		}
		if (item.getItemId() == MENU_CAMERA) {
			ActivityHomePermissionsDispatcher.requestPermissionWithCheck(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** 有相机权限后拍照 */
	void requestPermission() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without a camera app the request is dropped instead of throwing
		// ActivityNotFoundException.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, REQUEST_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ActivityHomePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/** 从发布、绑定或提现回来时刷新页面 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs on return from another activity, so the page shows changes made there.
		mWebView.reload();
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and leaves the activity only when there is none.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
