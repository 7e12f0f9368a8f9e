package com.quareto.sociax.t4.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

/**
 * 社区页面的基类：子类给出布局和标题
 */
public abstract class QuaretoAbscractActivity extends AppCompatActivity {

	/** 页面布局 */
	protected abstract int getLayoutId();

	/** 标题栏中间的文字，null表示不显示 */
	public abstract String getTitleCenter();

	/**
	 * 不带系统标题栏创建页面并设置布局
	 */
	protected void onCreateNoTitle(Bundle savedInstanceState) {
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		if (getTitleCenter() != null) {
			setTitle(getTitleCenter());
		}
	}
}
