package com.quareto.sociax.t4.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向翻页视图，即org.taptwo的ViewFlow（翻页监听ViewSwitchListener也沿用它的）
 */
public class ViewFlow extends org.taptwo.android.widget.ViewFlow {

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
