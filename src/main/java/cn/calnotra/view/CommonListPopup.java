/*
 * Builds an anchored drop-down menu from parallel lists. Item i gets strings.get(i), icons[i] and
 * clickListeners.get(i). The number of rows is set by strings. The icon and listener lists may be
 * shorter or null, and missing entries simply leave that row without an icon or click action. Rows
 * are added in code to the LinearLayout with id popup_commonlist_layout, which must exist in the
 * layout passed in.
 */
package cn.calnotra.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import cn.taltafen.oapro.R;

/**
 * 标题栏右上角弹出的菜单，每项一个图标、一段文字和一个点击事件
 */
public class CommonListPopup {

	private final PopupWindow mPopupWindow;

	public CommonListPopup(Activity activity, List<String> strings, int[] icons,
			List<View.OnClickListener> clickListeners, int layoutResId) {
		View root = LayoutInflater.from(activity).inflate(layoutResId, null);
		LinearLayout listLayout = (LinearLayout) root.findViewById(R.id.popup_commonlist_layout);
		// 12dp in pixels; with density 2 this gives 24px. The right padding is doubled.
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		for (int i = 0; i < strings.size(); i++) {
			TextView item = new TextView(activity);
			item.setText(strings.get(i));
			item.setTextSize(15);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setPadding(padding, padding, padding * 2, padding);
			item.setCompoundDrawablePadding(padding);
			// Icons go on the left edge, at their intrinsic size.
			if (icons != null && i < icons.length) {
				item.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
			}
			if (clickListeners != null && i < clickListeners.size()) {
				item.setOnClickListener(clickListeners.get(i));
			}
			listLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Focusable, so the popup takes key and touch focus while shown.
		mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background is set so that, together with outside-touchable, a tap outside
		// closes the popup.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
	}

	public void showPopupWindow(View anchor) {
		// Both show and dismiss check the current state first, so repeated calls have no effect.
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAsDropDown(anchor);
		}
	}

	public void dismissPopupWindow() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}
