/*
 * Shows a short text as a popup that drops down from an anchor view, fading in, and closes on an
 * outside touch or the menu key. The constructor builds a second, inner PopupWindow and sets its
 * touch and dismiss listeners, then inflates the content. show() calls preShow() to configure that
 * inner window before displaying it, and dismiss() and isShowing() also go to the inner window
 * rather than the inherited one. Whenever the inner window closes, the host activity's window
 * alpha is set back to 1.
 */
package cn.calnotra.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.taltafen.oapro.R;

public class CommonGuidePopup3 extends PopupWindow {
	private Activity mAct;
	private String mContent;
	protected final View anchor;
	protected final PopupWindow window;
	private TextView mTvContent;
	protected View root;
	protected Drawable background = null;
	protected final WindowManager windowManager;

	protected final Context context;
	protected final LayoutInflater inflater;

	public CommonGuidePopup3(Activity act, View mAnchor, String content) {
		super(mAnchor);
		anchor = mAnchor;
		mAct = act;
		mContent = content;
		// Showing, dismissing and outside-touch handling all use this separate window, not the
		// PopupWindow this class extends.
		this.window = new PopupWindow(mAnchor.getContext());

		// 点击窗口外部时关闭窗口
		window.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// Outside touches reach this interceptor because preShow makes the window
				// outside-touchable; returning true consumes the touch after closing.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					CommonGuidePopup3.this.window.dismiss();

					return true;
				}

				return false;
			}
		});

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				// Runs on every close of the inner window, whether from an outside touch, the menu
				// key or dismiss(), so the activity always returns to full opacity.
				backgroundAlpha(1f);
			}
		});

		windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
		context = mAnchor.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// initView needs inflater and mContent, so it must run after both are assigned.
		initView();
	}

	protected void initView() {
		root = inflater.inflate(
				R.layout.myfragment_bignumber_item
				, null);
		mTvContent = (TextView) root.findViewById(R.id.big_number_tv);
		mTvContent.setText(mContent);
		// Without focus in touch mode the root view would receive no key events, and the menu-key
		// handler would never fire.
		root.setFocusableInTouchMode(true);
		root.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU && CommonGuidePopup3.this.window.isShowing()) {
					CommonGuidePopup3.this.window.dismiss();
					return true;
				}

				return false;
			}
		});

		// This sets content on the inherited window; the inner window that is actually shown gets
		// root in preShow.
		setContentView(root);
	}

	/**
	 * 设置屏幕亮度背景
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mAct.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mAct.getWindow().setAttributes(lp);

	}

	@Override
	public void dismiss() {
		window.dismiss();
	}

	@Override
	public boolean isShowing() {
		// The superclass constructor queries this before the inner window exists.
		return window != null && window.isShowing();
	}

	public void show(int yoff) {
		show(0, yoff);
	}

	public void show(int xoff, int yoff) {
		preShow();

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		ViewGroup.LayoutParams parm = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		root.setLayoutParams(parm);

		// The popup is placed relative to the anchor's bottom-left corner: with an anchor 200 px
		// wide, xoff 10 and yoff 30, it sits 210 px to the left and 30 px above that corner.
		window.showAsDropDown(anchor, -anchor.getWidth() - xoff, -yoff);

		// Fades the content from 10% to full opacity over 100 ms each time it is shown.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(100);
		root.startAnimation(alphaAnimation);
	}

	protected void preShow() {

		if (background == null) {
			// A background is always set, an empty BitmapDrawable when none was assigned.
			window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			window.setBackgroundDrawable(background);
		}
		window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);

		// Content is attached again on each show, after the size and touch flags are set.
		window.setContentView(root);
	}

}
