package com.quareto.sociax.t4.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向翻页视图（同org.taptwo的ViewFlow），翻页时通知ViewSwitchListener
 */
public class ViewFlow extends org.taptwo.android.widget.ViewFlow {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
