/*
 * Round checkbox drawn in code. A click toggles it, and the listener hears only real state
 * changes. Unchecked, it draws a grey outline. Checked, it draws a filled blue disc with a white
 * tick whose size scales with the radius.
 */
package cn.calnotra.view.checkbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 圆形勾选框：点击切换，状态改变时通知监听
 */
public class SmoothCheckBox extends View implements Checkable {

	private boolean mChecked;
	private OnCheckedChangeListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mTickPath = new Path();

	public SmoothCheckBox(Context context) {
		this(context, null);
	}

	public SmoothCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Made clickable here so it takes clicks without any XML attribute.
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the same state again does nothing and does not notify. A setChecked call from
		// code notifies the listener just as a click does.
		if (mChecked != checked) {
			mChecked = checked;
			invalidate();
			if (mListener != null) {
				mListener.onCheckedChanged(this, mChecked);
			}
		}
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
		// Defaults to 22dp square. resolveSize still honors an exact size or an at-most limit from
		// the parent.
		int size = (int) (22 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		mPaint.setStyle(mChecked ? Paint.Style.FILL : Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(mChecked ? Color.parseColor("#008ce9") : Color.parseColor("#dfdfdf"));
		// Inset by 2px so the 2px outline stays inside the view bounds.
		canvas.drawCircle(cx, cy, r - 2, mPaint);
		if (mChecked) {
			mPaint.setStyle(Paint.Style.STROKE);
			// Tick width is a fifth of the radius.
			mPaint.setStrokeWidth(r / 5);
			mPaint.setColor(Color.WHITE);
			mTickPath.reset();
			// With r = 20, the tick runs from (cx-10, cy) to (cx-2.5, cy+6.7) to (cx+10, cy-6.7).
			mTickPath.moveTo(cx - r / 2, cy);
			mTickPath.lineTo(cx - r / 8, cy + r / 3);
			mTickPath.lineTo(cx + r / 2, cy - r / 3);
			canvas.drawPath(mTickPath, mPaint);
		}
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
	}
}
