/*
 * An image span for a mentioned user that keeps the name and id and forwards a click to its
 * listener.
 */
package cn.calnotra.view.widget.emojitextview;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * @某人 的图片标签，点击时回调AtOnclickListener（由ClickableMovementMethod分发）
 */
public class ATUserClickableSpan extends ImageSpan {

	private final String mName;
	private final long mUserId;
	private final AtOnclickListener mAtOnclickListener;
	/**
	 * Clicks are honoured by default; setClicked(false) makes onClick do nothing.
	 */
	private boolean isClicked = true;

	public ATUserClickableSpan(Drawable drawable, int verticalAlignment, String name, long userId,
			AtOnclickListener atOnclickListener) {
		super(drawable, verticalAlignment);
		mName = name;
		mUserId = userId;
		mAtOnclickListener = atOnclickListener;
	}

	/** 是否响应点击 */
	public void setClicked(boolean clicked) {
		isClicked = clicked;
	}

	/**
	 * ImageSpan is not a ClickableSpan, so the framework does not call this;
	 * ClickableMovementMethod calls it when the finger lifts over the span.
	 */
	public void onClick(View widget) {
		if (isClicked && mAtOnclickListener != null) {
			mAtOnclickListener.onAtClick(widget, mName, mUserId);
		}
	}

	public interface AtOnclickListener {
		void onAtClick(View widget, String name, long userId);
	}
}
