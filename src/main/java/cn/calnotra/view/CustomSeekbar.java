/*
 * A stepped slider with one label per step, evenly spaced between 30dp side paddings. The thumb
 * follows the finger while dragging. On release it snaps to the nearest step, and then setProgress
 * redraws it there and the listener gets the index. Nothing is drawn and touches are ignored until
 * initData supplies a non-empty list.
 */
package cn.calnotra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 分档滑动条：每一档下面显示一个文字，松手时停在最近的一档并回调
 */
public class CustomSeekbar extends View {

	private List<String> mSections = new ArrayList<>();
	private int mProgress;
	private ResponseOnTouch mResponseOnTouch;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means "not dragging": the thumb is drawn at the step mProgress; any other value is the
	 * raw finger x.
	 */
	private float mTouchX = -1;

	public CustomSeekbar(Context context) {
		this(context, null);
	}

	public CustomSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void initData(List<String> sections) {
		// null becomes an empty list, which turns drawing and touch handling off.
		mSections = sections == null ? new ArrayList<String>() : sections;
		invalidate();
	}

	public void setProgress(int progress) {
		// progress is not range-checked; an index outside the sections places the thumb off the
		// line.
		mProgress = progress;
		mTouchX = -1;
		invalidate();
	}

	public void setResponseOnTouch(ResponseOnTouch responseOnTouch) {
		mResponseOnTouch = responseOnTouch;
	}

	private float getPadding() {
		return 30 * getResources().getDisplayMetrics().density;
	}

	private float xOf(int index) {
		// A floor of 1 keeps a single section from dividing by zero; it then sits at the left
		// padding. For 3 sections, width 600 and density 1: xOf(1) = 30 + 540 * 1 / 2 = 300.
		int count = Math.max(mSections.size() - 1, 1);
		return getPadding() + (getWidth() - 2 * getPadding()) * index / count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Default height is 70dp. Width takes whatever the parent allows.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (70 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mSections.isEmpty()) {
			return;
		}
		float lineY = getHeight() / 3f;
		mPaint.setColor(Color.GRAY);
		mPaint.setStrokeWidth(3);
		canvas.drawLine(xOf(0), lineY, xOf(mSections.size() - 1), lineY, mPaint);
		for (int i = 0; i < mSections.size(); i++) {
			canvas.drawLine(xOf(i), lineY - 10, xOf(i), lineY + 10, mPaint);
			canvas.drawText(mSections.get(i), xOf(i), lineY + mPaint.getTextSize() * 2, mPaint);
		}
		mPaint.setColor(Color.parseColor("#008ce9"));
		// The thumb is drawn at the finger while dragging, otherwise at the committed step.
		float thumbX = mTouchX >= 0 ? mTouchX : xOf(mProgress);
		canvas.drawCircle(thumbX, lineY, 12 * getResources().getDisplayMetrics().density, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mSections.isEmpty()) {
			return false;
		}
		// The finger x is clamped to the ends of the line, so dragging past an end pins the thumb
		// there.
		float x = Math.max(xOf(0), Math.min(event.getX(), xOf(mSections.size() - 1)));
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				mTouchX = x;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				int nearest = 0;
				// Ties keep the lower index because the comparison is strict. Midway between steps
				// 0 and 1, the result is 0.
				for (int i = 1; i < mSections.size(); i++) {
					if (Math.abs(xOf(i) - x) < Math.abs(xOf(nearest) - x)) {
						nearest = i;
					}
				}
				// setProgress also resets mTouchX, so the thumb jumps from the finger to the step.
				setProgress(nearest);
				if (mResponseOnTouch != null) {
					mResponseOnTouch.onTouchResponse(nearest);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled drag goes back to the last committed step without notifying the
				// listener.
				mTouchX = -1;
				invalidate();
				break;
		}
		return true;
	}

	public interface ResponseOnTouch {
		void onTouchResponse(int progress);
	}
}
