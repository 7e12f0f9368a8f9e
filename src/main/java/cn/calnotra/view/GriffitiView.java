/*
 * Finger-drawing canvas. Each touch from down to up becomes one stroke, stored in order. It is
 * drawn over a white fill and an optional background bitmap scaled to fit and centered. Undo
 * removes the newest stroke, clearPath removes all strokes, and emptyAll also drops the
 * background.
 */
package cn.calnotra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦板：手指画线，可撤销、清空，可设置背景图片
 */
public class GriffitiView extends View {

	/**
	 * Each stroke keeps its own Paint, so changing color or size later affects only new strokes.
	 */
	private static class DrawPath {
		Path path;
		Paint paint;
	}

	private final List<DrawPath> mPaths = new ArrayList<>();
	private DrawPath mCurrentPath;
	private Bitmap mImgBg;
	private int mColor = Color.BLACK;
	private int mSize = 5;
	private float mLastX, mLastY;
	private final Rect mBgRect = new Rect();

	public GriffitiView(Context context) {
		this(context, null);
	}

	public GriffitiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Applies from the next ACTION_DOWN; the stroke in progress keeps its paint.
	 */
	public void setColorValue(int color) {
		mColor = color;
	}

	public void setSizeValue(int size) {
		mSize = size;
	}

	public void setImgBg(Bitmap bitmap) {
		mImgBg = bitmap;
		invalidate();
	}

	/** 没有笔画也没有背景图 */
	public boolean isEmpty() {
		return mPaths.isEmpty() && mImgBg == null;
	}

	/** 没有笔画 */
	public boolean isDrawEmpty() {
		return mPaths.isEmpty();
	}

	/** 撤销最后一笔 */
	public void revocation() {
		if (!mPaths.isEmpty()) {
			mPaths.remove(mPaths.size() - 1);
			invalidate();
		}
	}

	/** 清除所有笔画，保留背景 */
	public void clearPath() {
		mPaths.clear();
		invalidate();
	}

	/** 清除笔画和背景 */
	public void emptyAll() {
		mPaths.clear();
		mImgBg = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (mImgBg != null) {
			// Fit-center scale: a view of 400x400 and a bitmap of 800x400 give scale 0.5, drawn as
			// 400x200 from y=100 to y=300.
			float scale = Math.min((float) getWidth() / mImgBg.getWidth(), (float) getHeight() / mImgBg.getHeight());
			int w = (int) (mImgBg.getWidth() * scale), h = (int) (mImgBg.getHeight() * scale);
			mBgRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
			canvas.drawBitmap(mImgBg, null, mBgRect, null);
		}
		for (DrawPath dp : mPaths) {
			canvas.drawPath(dp.path, dp.paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mCurrentPath = new DrawPath();
				mCurrentPath.path = new Path();
				mCurrentPath.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				mCurrentPath.paint.setStyle(Paint.Style.STROKE);
				mCurrentPath.paint.setStrokeJoin(Paint.Join.ROUND);
				mCurrentPath.paint.setStrokeCap(Paint.Cap.ROUND);
				mCurrentPath.paint.setColor(mColor);
				mCurrentPath.paint.setStrokeWidth(mSize);
				mCurrentPath.path.moveTo(x, y);
				// The stroke is listed on down, so it draws while in progress and revocation can
				// remove it even before up.
				mPaths.add(mCurrentPath);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mCurrentPath != null) {
					// Curves through the midpoint of the last two touch points, using the previous
					// point as control, which smooths the line.
					mCurrentPath.path.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mCurrentPath != null) {
					// Closes the stroke at the exact lift point and ends it, so later MOVE events
					// without a DOWN are ignored.
					mCurrentPath.path.lineTo(x, y);
					mCurrentPath = null;
				}
				break;
		}
		// Updated on every event, including DOWN, so the first MOVE curves from the start point.
		mLastX = x;
		mLastY = y;
		invalidate();
		return true;
	}
}
