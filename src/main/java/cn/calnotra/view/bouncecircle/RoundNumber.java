/*
 * Unread badge: draws a red circle when it has neither drawable nor background, otherwise the
 * normal image. A non-empty message is always drawn centered on top in white.
 */
package cn.calnotra.view.bouncecircle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 未读数红点：没有背景图时画红色圆形，数字画在中间
 */
public class RoundNumber extends ImageView {

	private String mMessage;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundNumber(Context context) {
		this(context, null);
	}

	public RoundNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMessage(String message) {
		mMessage = message;
		invalidate();
	}

	public String getMessage() {
		return mMessage;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null && getBackground() == null) {
			mPaint.setColor(Color.RED);
			// The circle fits the smaller side, so a wide view shows a centered circle rather than
			// an oval.
			float r = Math.min(getWidth(), getHeight()) / 2f;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
		} else {
			super.onDraw(canvas);
		}
		if (!TextUtils.isEmpty(mMessage)) {
			mPaint.setColor(Color.WHITE);
			// The text size is 60% of the view height.
			mPaint.setTextSize(getHeight() * 0.6f);
			// Subtracting half of ascent plus descent centers the glyphs vertically on the middle
			// line.
			canvas.drawText(mMessage, getWidth() / 2f, getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}
}
