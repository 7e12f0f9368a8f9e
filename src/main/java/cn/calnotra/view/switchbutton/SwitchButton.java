/*
 * A toggle drawn entirely in onDraw: a pill-shaped track, blue when checked and grey when not,
 * with a white thumb at the right or left end. A click goes through onSwitchClick into toggle and
 * then setChecked. setChecked redraws and notifies the single listener only when the state really
 * changes. setCheckedNoAnimate writes the state directly, for updates that should not reach the
 * listener.
 */
package cn.calnotra.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 开关按钮：点击切换，setChecked会通知监听，setCheckedNoAnimate只改状态不通知
 */
public class SwitchButton extends View implements Checkable {

	private boolean mChecked;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// Clicks are routed through onSwitchClick rather than straight to toggle, so a subclass
		// can intercept them.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSwitchClick();
			}
		});
	}

	/**
	 * 用户点击开关
	 */
	protected void onSwitchClick() {
		toggle();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			invalidate();
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
			}
		}
	}

	/**
	 * Writes the state and redraws even when nothing changed, but never calls the listener; use it
	 * to sync the switch with stored settings without firing the change handler.
	 */
	public void setCheckedNoAnimate(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 50 by 30 dp, kept unless the parent's spec limits it; at density 2
		// that asks for 100 by 60 px.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		mRect.set(0, 0, w, h);
		mPaint.setColor(mChecked ? Color.parseColor("#008ce9") : Color.parseColor("#e5e5e5"));
		// A corner radius of half the height turns the track into a pill with round ends.
		canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
		mPaint.setColor(Color.WHITE);
		// The thumb's radius is 2 px less than half the height, leaving a rim; for h = 60 the
		// radius is 28, centred at x = 30 when off or w - 30 when on.
		float radius = h / 2 - 2;
		canvas.drawCircle(mChecked ? w - h / 2 : h / 2, h / 2, radius, mPaint);
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SwitchButton buttonView, boolean isChecked);
	}
}
