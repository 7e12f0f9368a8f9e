/*
 * Full-screen overlay used to drag away unread badges. bind gives a RoundNumber a touch listener.
 * On down the badge hides and this view draws a red copy under the finger. A release farther than
 * four badge radii from the start hides the badge and reports the contact; any shorter release or
 * a cancel shows the badge again. Touch state is shared in fields, so one drag is tracked at a
 * time.
 */
package cn.calnotra.view.bouncecircle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.calnotra.bean.ChatContactBean;

/**
 * 拖拽消除未读数：按住列表里的红点拖出一段距离后松手，红点消失并回调FinishListener
 */
public class BounceCircle extends View {

	private FinishListener mFinishListener;
	private RoundNumber mDragNumber;
	private ChatContactBean mDragContact;
	/**
	 * All coordinates are in this overlay's own space, taken from raw screen positions.
	 */
	private float mStartX, mStartY, mX, mY, mRadius;
	private final int[] mLocation = new int[2];
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BounceCircle(Context context) {
		this(context, null);
	}

	public BounceCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setFinishListener(FinishListener finishListener) {
		mFinishListener = finishListener;
	}

	/**
	 * 让列表中的红点可以被拖拽消除
	 */
	public void bind(final RoundNumber number, final ChatContactBean contact) {
		number.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onDrag(number, contact, event);
			}
		});
	}

	private boolean onDrag(RoundNumber number, ChatContactBean contact, MotionEvent event) {
		// Subtracting this view's screen position turns raw finger coordinates into overlay-local
		// ones.
		getLocationOnScreen(mLocation);
		mX = event.getRawX() - mLocation[0];
		mY = event.getRawY() - mLocation[1];
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Stops the badge's parent, such as a list, from taking over the gesture as a
				// scroll.
				number.getParent().requestDisallowInterceptTouchEvent(true);
				mDragNumber = number;
				mDragContact = contact;
				mStartX = mX;
				mStartY = mY;
				// Radius is half the badge's larger side; it sets both the drawn dot and the
				// finish distance.
				mRadius = Math.max(number.getWidth(), number.getHeight()) / 2f;
				number.setVisibility(INVISIBLE);
				setVisibility(VISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				float distance = (float) Math.hypot(mX - mStartX, mY - mStartY);
				// With radius 10px the release must be more than 40px from the start. A cancel
				// never finishes the drag.
				boolean finish = event.getAction() == MotionEvent.ACTION_UP && distance > mRadius * 4;
				number.setVisibility(finish ? GONE : VISIBLE);
				// Clearing this makes onDraw draw nothing, removing the dragged copy.
				mDragNumber = null;
				if (finish && mFinishListener != null && contact != null) {
					mFinishListener.onFinish(contact);
				}
				mDragContact = null;
				break;
		}
		// Redraws on every event, so MOVE follows the finger even though its case does nothing.
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDragNumber == null) {
			return;
		}
		mPaint.setColor(Color.RED);
		canvas.drawCircle(mX, mY, mRadius, mPaint);
		if (mDragNumber.getMessage() != null) {
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(mRadius);
			canvas.drawText(mDragNumber.getMessage(), mX, mY - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}

	public interface FinishListener {
		void onFinish(ChatContactBean contact);
	}
}
