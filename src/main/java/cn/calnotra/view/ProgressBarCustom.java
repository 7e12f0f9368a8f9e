/*
 * Draws an audio playback bar as a custom view: a rounded grey track, a coloured fill sized by
 * mCurrent_p out of mMax_p, a handle bitmap at the end of the fill, and a time label to the right.
 * The constructor reads colours, progress and text size from XML attributes. onMeasure takes exact
 * sizes and calls initParams, which splits the width between track and label and works out the bar
 * geometry that onDraw uses. Callers push state through setCurrentPro, initProgress,
 * setStrTimeState or showLoadingUI; each stores a value and schedules a redraw with
 * postInvalidate.
 */
package cn.calnotra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.calnotra.activity.R;
import cn.calnotra.util.CommonUtil;

/**
 * 自定义audio进度条
 * Customized audio progress bar
 */
public class ProgressBarCustom extends View
{
	/**
	 * Progress is on a 0..mMax_p scale; onDraw divides by mMax_p, so it must stay non-zero.
	 */
	int mMax_p = 100;
	int mCurrent_p = 0;
	int mColor_progress = 0xffffff00;// yellow
	int mColor_back = 0xff888888;// grey

	Bitmap bmp = null;
	private Paint mPaint;
	private float mWidth;
	private float mHeight;
	//进度条长度
	//Progress bar length
	private float mWidthPro;
	
	//进度条的高度
	//Height of the progress bar
	private float proHeight = 0;
	//进度条绘制数据，上下空余的高度
	//Progress bar drawing data, the height of the space above and below
	private float proDrawPading = 0;
	private Rect rect;
	private RectF rectF;
	//圆角半径
	//round angle
	float r = 0;

	//语音时间显示状态
	//Voice time display status
	private String strTimeState = "00:00/00:00";
	//字体大小
	//font size
	private int textSize = 20;

	/**
	 * Gap from the view's bottom edge to the text baseline, set in initParams.
	 */
	private float textDrawPading = 0;

	//网络状态加载
	//Network status loading
	private String strLoading = "00:00/00:00";

	//初始计算文本宽度的对比字符串
	//Initial calculation of text width comparison string
	private final String strForCountTextWidth = "0:00:00/-:--:--";
	
	/**
	 * Pixels left between the end of the track area and the start of the time label.
	 */
	private final int distanceTextAndPro = 4;
	
	public void setStrTimeState(String strTimeState)
	{
		this.strTimeState = strTimeState;
		// The same string also becomes the loading text, so a later showLoadingUI or
		// initProgress(0) shows it again.
		strLoading = strTimeState;
		postInvalidate();
	}
	
	public ProgressBarCustom(Context context)
	{
		this(context, null);
	}

	public ProgressBarCustom(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Returns descent minus ascent of a new Paint at textSize; when textSize is 0 the paint keeps
	 * its default size.
	 */
	public int getFontHeight()
	{
		Paint paint = new Paint();
		if (textSize != 0)
		{
			paint.setTextSize(textSize);
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) (fm.descent - fm.ascent);
	}

	public ProgressBarCustom(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.ProgressBarCustom, defStyle, 0);
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++)
		{
			int attr = a.getIndex(i);
			// The cases are indices into the ProgressBarCustom styleable array: 0 background
			// colour, 1 progress colour, 2 current progress, 3 maximum, 4 text size in pixels.
			switch (attr)
			{
			case 2:
				mCurrent_p = a.getInt(attr, 0);
				break;
			case 3:
				mMax_p = a.getInt(attr, 0);
				break;
			case 0:
				mColor_back = a.getColor(attr, 0xff888888);
				// A colour that resolves to 0 falls back to the default grey.
				if (mColor_back == 0)
				{
					mColor_back = 0xff888888;
				}
				break;
			case 1:
				mColor_progress = a.getColor(attr, 0xffffff00);
				if (mColor_progress == 0)
				{
					mColor_progress = 0xffffff00;
				}
				break;
			case 4:
				this.textSize = a.getDimensionPixelSize(attr, 20);
				break;
			}
		}
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);
		// Only EXACTLY specs update the size; otherwise the last width and height are kept,
		// starting at 0.
		if (specMode == MeasureSpec.EXACTLY)
		{
			mWidth = specSize;
		}
		specMode = MeasureSpec.getMode(heightMeasureSpec);
		specSize = MeasureSpec.getSize(heightMeasureSpec);
		if (specMode == MeasureSpec.EXACTLY)
		{
			mHeight = specSize;
		}
		this.setMeasuredDimension((int) mWidth, (int) mHeight);
		rect = new Rect();
		rect.left = getPaddingLeft();
		rect.right = (int) mWidth - getPaddingRight();
		rect.top = getPaddingTop();
		rect.bottom = (int) mHeight - getPaddingBottom();
		// initParams reads mWidth and mHeight, so it must run after they are set here.
		initParams();
	}
	
    private float x;  
	//按下时手指在屏幕上的横坐标
	//Raw x position of the finger when pressed
	private float xPre;
	//按下时手指在控件内的横坐标
	//x position of the finger inside the view when pressed
	private float mTouchStartX;
	
	/**
	 * 是否可以拖动的标志位
	 */
	private final boolean isCanDrag = true;
	
	/**
	 * 是否正在拖动
	 */
	private boolean isDrag = true;
	
	/**
	 * 初始参数与进度条长度计算
	 */
	private void initParams()
	{
		// Example with mHeight 80: track height 10, corner radius about 3.3, and 35 pixels of
		// space above and below, which centres the track.
		proHeight = mHeight / 8;
		r = proHeight / 3;
		proDrawPading = (mHeight - proHeight) / 2;
		
		Paint paint = new Paint();
		Rect rect_text = new Rect();
		paint.setTextSize(textSize);
		// The sample string is measured at textSize so that the track width mWidthPro leaves room
		// for the widest expected time label.
		paint.getTextBounds(strForCountTextWidth, 0, strForCountTextWidth.length(), rect_text);
		mWidthPro = mWidth - rect_text.width();
		textDrawPading = (mHeight - rect_text.height()) / 2;
		
	}
	
	/**
	 * 显示加载中样式
	 */
	public void showLoadingUI()
	{
		strTimeState = strLoading;
		postInvalidate();
	}
	
	/**
	 * 初始化进度值
	 */
	public void initProgress(int progress)
	{
		mCurrent_p = progress;
		// Zero progress also restores the loading text in place of the last time string.
		if(progress == 0)
		{
			strTimeState = strLoading;
		}
		postInvalidate();
	}

	public void setCurrentPro(int currentPosition, int duration)
	{
		// Both positions are divided by 1000 before formatting.
		String strDuration = CommonUtil.formatCallingTimeStr((long) duration / 1000);
		String strCurrent = CommonUtil.formatCallingTimeStr((long) currentPosition / 1000);
		if(duration > 0)
		{
			// Example: currentPosition 30000 and duration 120000 give 30000*100/120000 = 25. A
			// duration of 0 keeps the old progress but still updates the label.
			long pos = currentPosition * 100 / duration;
			mCurrent_p = (int) pos;
		}
		strTimeState = strCurrent + "/" + strDuration;
		postInvalidate();
	}
	
	private void updateViewPosition()
	{
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The handle bitmap is decoded on the first draw and reused after that.
		if (bmp == null)
		{
			bmp = BitmapFactory.decodeResource(this.getContext()
					.getResources(), cn.taltafen.oapro.R.drawable.handle);
		}
		mPaint = new Paint();
		/* 按照背景颜色画进度条背景矩形 */
		mPaint.setColor(mColor_back);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		rectF = new RectF();
		rectF.left = getPaddingLeft();
		rectF.right = mWidthPro - getPaddingRight();
		rectF.top = getPaddingTop() + proDrawPading;
		rectF.bottom = mHeight - getPaddingBottom() - proDrawPading;
		canvas.drawRoundRect(rectF, r, r, mPaint);
		
		/* 按照前景颜色画进度条通过进度矩形 */
		mPaint.setColor(mColor_progress);
		rectF.left = getPaddingLeft();
		// The fill ends at the same fraction of the track's right edge; a right edge of 400 and
		// progress 50/100 end it at 200.
		rectF.right = (mWidthPro - getPaddingRight()) * mCurrent_p / mMax_p;
		rectF.top = getPaddingTop() + proDrawPading;
		rectF.bottom = mHeight - getPaddingBottom() - proDrawPading;
		canvas.drawRoundRect(rectF, r, r, mPaint);

		/* 画进度条运行指示园点 */
		float bitmapLeft = (mWidthPro - getPaddingRight()) * mCurrent_p / mMax_p - mHeight;

		// The handle is mHeight wide and ends at the fill end: with mHeight 40, a fill end of 200
		// gives 160..200. A fill end of 20 gives -20, clamped to 0 here, and the right edge is
		// raised to 40 below, so the handle keeps its full size at the start.
		if (bitmapLeft < 0)
		{
			bitmapLeft = 0;
		}
		
		if (rectF.right < mHeight)
		{
			rectF.right = mHeight;
		}
		rectF.left = bitmapLeft;
		rectF.top = getPaddingTop();
		rectF.bottom = mHeight - getPaddingBottom();
		canvas.drawBitmap(bmp, null, rectF, mPaint);

		/* 画文本 */
		mPaint.setColor(mColor_back);
		mPaint.setTextSize(textSize);
		// The label starts just past the track area, and its baseline sits textDrawPading above
		// the bottom so the text is vertically centred.
		canvas.drawText(strTimeState, mWidthPro + distanceTextAndPro, mHeight - textDrawPading,
				mPaint);

	}
	
	@Override
	public boolean isAttachedToWindow()
	{
		return super.isAttachedToWindow();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		x = event.getRawX();
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				isDrag = false;
				xPre = x;
				mTouchStartX = event.getX();
	            break;
			case MotionEvent.ACTION_MOVE:
				if(canDrag())
				{
					isDrag = true;
					updateViewPosition();
				}
				else
				{
					// While the finger has moved 8 pixels or less since the press, MOVE events are
					// consumed here and never reach the base view.
					return true;
				}
				break;
			default:
				break;
		}
		
		return super.onTouchEvent(event);
	}
	
	private boolean canDrag()
	{
		// A drag starts only once the raw horizontal travel from the press exceeds 8 pixels in
		// either direction.
		float px = x - xPre;
		
		if(Math.abs(px) > 8)
		{
			return true;
		}
		return false;
	}
}
