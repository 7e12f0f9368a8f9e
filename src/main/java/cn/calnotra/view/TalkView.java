/*
 * Voice-message wave icon. With no drawable set, it draws up to three concentric 90-degree arcs.
 * While playing, a runnable steps the arc count 1, 2, 3, 1, ... every 300 ms. When stopped, it
 * rests at 3. If a drawable is set, the normal ImageView drawing is used instead and the animation
 * has no visible effect.
 */
package cn.calnotra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 语音消息的声波图标，播放时三道声波依次出现
 */
public class TalkView extends ImageView {

	/** 是否是自己发出的语音，自己的声波朝左 */
	public boolean isMyTalk;
	private boolean isPlaying;
	/**
	 * Number of arcs drawn, 1 to 3. 3 is the idle state.
	 */
	private int mFrame = 3;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	private final Runnable mFrameRunnable = new Runnable() {
		@Override
		public void run() {
			// 3 % 3 + 1 = 1, 1 % 3 + 1 = 2, so the count cycles through 1 to 3.
			mFrame = mFrame % 3 + 1;
			invalidate();
			// The runnable reposts itself only while playing; stopPlayer clears the flag and
			// removes any pending post.
			if (isPlaying) {
				postDelayed(this, 300);
			}
		}
	};

	public TalkView(Context context) {
		this(context, null);
	}

	public TalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void startPlayer() {
		// Calling it while already playing does nothing, which avoids posting a second runnable
		// that would double the speed.
		if (!isPlaying) {
			isPlaying = true;
			mFrame = 1;
			post(mFrameRunnable);
		}
	}

	public void stopPlayer() {
		isPlaying = false;
		removeCallbacks(mFrameRunnable);
		mFrame = 3;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the repeating posts when the view leaves the window, even if stopPlayer was never
		// called.
		removeCallbacks(mFrameRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() != null) {
			super.onDraw(canvas);
			return;
		}
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		mPaint.setStrokeWidth(size / 12);
		mPaint.setColor(isMyTalk ? Color.WHITE : Color.DKGRAY);
		// Own messages center the arcs on the right edge and open to the left; others center on
		// the left edge and open to the right.
		float cx = isMyTalk ? getWidth() : 0;
		float cy = getHeight() / 2f;
		float start = isMyTalk ? 135 : -45;
		for (int i = 1; i <= mFrame; i++) {
			// The radii are size/3.5, 2*size/3.5 and 3*size/3.5.
			float r = size * i / 3.5f;
			mRect.set(cx - r, cy - r, cx + r, cy + r);
			canvas.drawArc(mRect, start, 90, false, mPaint);
		}
	}
}
