/*
 * Shows or hides the soft keyboard for a view through its InputMethodManager; hintKbTwo hides it
 * for whichever view in the activity has focus.
 */
package cn.calnotra.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * @description : 软键盘显示/隐藏
 */
public class KeyBoardUtil {

	public static void hideSoftInput(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyBoard(View view) {
		if (view == null) {
			return;
		}
		// The view is made focusable and focused first, since the input method shows the keyboard
		// for the focused view.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_IMPLICIT asks without forcing, so the system may decline.
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** 隐藏当前有焦点的输入框的软键盘 */
	public static void hintKbTwo(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			hideSoftInput(focus);
		}
	}
}
