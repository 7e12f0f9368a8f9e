package com.quareto.sociax.t4.android.popupwindow;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 居中弹出的窗口，内容视图由CustomPopupWindowListener初始化
 */
public class CustomPopupWindow extends PopupWindow {

	private final View mContentView;
	private final View mParentView;

	public interface CustomPopupWindowListener {
		void initPopupView(View contentView);
	}

	/**
	 * @param parentView 弹出时依附的视图，为null时依附内容视图所在的窗口
	 * @param isOutsideTouch 点窗口外面是否关闭
	 */
	public static CustomPopupWindow newInstance(View contentView, View parentView, CustomPopupWindowListener listener,
			boolean isOutsideTouch) {
		CustomPopupWindow window = new CustomPopupWindow(contentView, parentView);
		window.setOutsideTouchable(isOutsideTouch);
		if (listener != null) {
			listener.initPopupView(contentView);
		}
		return window;
	}

	private CustomPopupWindow(View contentView, View parentView) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mContentView = contentView;
		mParentView = parentView;
		setBackgroundDrawable(new ColorDrawable(0x66000000));
	}

	public void show() {
		View anchor = mParentView != null ? mParentView : mContentView.getRootView();
		showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
}
