/*
 * A ScrollView that reports its new and previous vertical offsets to a listener on every scroll
 * change, so a header's alpha can follow the scroll.
 */
package cn.calnotra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时回调当前和之前的纵向位置，用于改变头部透明度
 */
public class ChangeAphlaScrollView extends ScrollView {

	/**
	 * Only one listener is held; setting a new one replaces the old one, and null stops callbacks.
	 */
	private OnScrollistener mOnScrollistener;

	public ChangeAphlaScrollView(Context context) {
		super(context);
	}

	public ChangeAphlaScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollistener(OnScrollistener onScrollistener) {
		mOnScrollistener = onScrollistener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollistener != null) {
			// Only the vertical values are passed on; horizontal scroll is ignored.
			mOnScrollistener.onScroll(t, oldt);
		}
	}

	public interface OnScrollistener {
		void onScroll(int top, int oldTop);
	}
}
