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

import com.quareto.sociax.t4.android.weibo.ActivityCreateBase;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;

/**
 * 社区首页：显示社区的手机网页，菜单可发布微博或拍照
 */
public class ActivityHome extends AppCompatActivity {

	private static final int MENU_POST = 1;
	private static final int MENU_CAMERA = 2;
	private static final int REQUEST_CAMERA = 11;
	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		mWebView.loadUrl(getPageUrl());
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
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, REQUEST_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ActivityHomePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	public void onBackPressed() {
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
