/*
 * Draws a vertical index of "#" and A–Z and turns touches on it into list jumps. The touch y picks
 * a letter, alphaIndexer maps that letter to a row, and the ListView scrolls to it while an
 * optional TextView shows the letter. The bar height comes from a pre-draw listener, and the
 * highlight index choose and the flag showBkg, both set by touches, steer onDraw. Touches are
 * ignored until setAlphaIndexer is called, a letter found in the indexer also needs setListView,
 * and the popup only toggles after init or initFastposition creates the Handler.
 */
package cn.calnotra.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.util.UIUtils;

import java.util.HashMap;

/**
 * 
 * 实现右边字母导航栏
 * 
 */
public class QuickAlphabeticBar extends ImageButton {
    private static final String TAG = "QuickAlphabeticBar";
    /**
     * Last non-zero measured height, used to map touch y to a letter slot.
     */
    private float mHight;
    private ListView mList;
    private HashMap<String, Integer> alphaIndexer;

    private Handler mHandler;
    private TextView mDialogText;
    private ViewTreeObserver.OnPreDrawListener mPreDrawListener;

    private String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z" };

    /**
     * True until the first setPaintTextSize call fits the text size; after that mTextSize is
     * reused.
     */
    private boolean isInitTextSize = true;
    public final int DEFAULT_TEXTSIZE = 14;
    private float mTextSize = DEFAULT_TEXTSIZE;

    public QuickAlphabeticBar(Context context) {
        super(context);

        initHeight();
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initHeight();
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeight();
    }

    /**
     * 初始化
     * 
     * @param ctx
     */
    public void init(Activity ctx) {
        // A null activity leaves everything unset, including the handler, so the popup is never
        // toggled.
        if (ctx != null) {
            if (mDialogText == null) {
                mDialogText = (TextView) ctx.findViewById(R.id.fast_position);
            }
            if (mDialogText != null) {
                mDialogText.setVisibility(View.INVISIBLE);
            }

            // The handler is bound to the calling thread's looper, and popup visibility changes
            // are posted to it.
            mHandler = new Handler();
        }
    }

    public void setmDialogText(TextView mDialogText) {
        this.mDialogText = mDialogText;
    }

    /**
     * 初始化fastpostion
     * 
     * @param fastpostion
     */
    public void initFastposition(TextView fastpostion) {
        this.mDialogText = fastpostion;
        // fastpostion must not be null, since it is used at once.
        mDialogText.setVisibility(View.INVISIBLE);
        mHandler = new Handler();
    }

    public void setListView(ListView mList) {
        this.mList = mList;
    }

    public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    private void initHeight() {

        ViewTreeObserver vto = this.getViewTreeObserver();
        // Before each draw the measured height is copied into mHight and the bar is invalidated;
        // returning true lets the draw go ahead.
        mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                setHight(getMeasuredHeight());
                invalidate();
                return true;
            }
        };
        vto.addOnPreDrawListener(mPreDrawListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps the listener from being registered twice when the view is attached
        // again.
        getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        super.onDetachedFromWindow();
    }

    public void setHight(float hight) {
        // A zero height, as before the first layout, keeps the previous value.
        if (hight != 0) {
            this.mHight = hight;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int act = event.getAction();
        float y = event.getY();
        int oldChoose = choose;

        if (alphaIndexer == null) {
            return false;
        }

        // Each letter gets mHight/27 pixels: with mHight 540, y 45 gives 45/20 = 2, which is "B".
        // A small negative y also truncates to 0 and selects "#".
        int selectIndex = (int) (y / (mHight / letters.length));
        if (selectIndex > -1 && selectIndex < letters.length) {
            String key = letters[selectIndex];
            // A letter missing from the indexer updates the popup text but does not scroll.
            if (alphaIndexer.containsKey(key)) {
                int pos = alphaIndexer.get(key);
                // Indexer positions skip list headers, so the header count is added to reach the
                // row.
                if (mList.getHeaderViewsCount() > 0) {
                    mList.setSelectionFromTop(
                            mList.getHeaderViewsCount() + pos, 0);
                } else {
                    mList.setSelectionFromTop(pos, 0);
                }
            }
            if (mDialogText != null) {
                mDialogText.setText(letters[selectIndex]);
            }
        }
        // The lookup above runs for every action, so the list follows the finger on moves as well
        // as on the press.
        switch (act) {
        case MotionEvent.ACTION_DOWN:
            showBkg = true;

            if (oldChoose != selectIndex) {
                if (selectIndex >= 0 && selectIndex < letters.length) {
                    choose = selectIndex;
                    invalidate();
                }
            }

            // Visibility changes on a later handler message, not inside the touch callback.
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        if (mDialogText != null
                                && mDialogText.getVisibility() == View.INVISIBLE) {
                            mDialogText.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            break;

        case MotionEvent.ACTION_MOVE:
            if (oldChoose != selectIndex) {
                if (selectIndex >= 0 && selectIndex < letters.length) {
                    choose = selectIndex;
                    invalidate();
                }
            }
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            showBkg = false;
            // -1 clears the highlight.
            choose = -1;
            invalidate();
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        if (mDialogText != null
                                && mDialogText.getVisibility() == View.VISIBLE) {
                            mDialogText.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
            break;
        }
        return super.onTouchEvent(event);
    }

    boolean showBkg = false;
    int choose = -1;
    Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBkg) {
            canvas.drawColor(getResources().getColor(R.color.color_showBg_1));
        } else {
            canvas.drawColor(getResources().getColor(R.color.color_showBg_0));
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int height = getHeight();
        int width = getWidth();
        // Integer slot height: 540 pixels give 20 per letter, and letter i has its baseline at
        // 20*(i+1), so "A" sits at 40.
        int singleHeight = height / letters.length;
        setPaintTextSize(height);

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(getResources().getColor(R.color.color_666666));
            // Needed on every pass because paint.reset at the end of the loop clears text size,
            // colour and bold.
            setPaintTextSize(height);
            if (i == choose) {
                paint.setColor(getResources()
                        .getColor(R.color.color_showBg_1));
                paint.setFakeBoldText(true);
            }
            // Centres each letter horizontally by its measured width.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            paint.reset();
        }
    }

    /**
     * 设置paint的文字大小，字母总占高度
     */
    private void setPaintTextSize(int height) {
        if (letters == null || letters.length == 0) {
            return;
        }

        float textSize = UIUtils.dp2px(getContext(), DEFAULT_TEXTSIZE);
        int i = 0;
        // First call only: starting from UIUtils.dp2px of DEFAULT_TEXTSIZE, the size grows by 0.5
        // up to five times while 27 font heights still fit in height. Once they no longer fit, it
        // steps back 0.5 and stops. If all five steps fit, the size ends 2.5 larger with no step
        // back.
        while (isInitTextSize && i < 5) {
            paint.setTextSize(textSize);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float fFontHeight = (float) Math.ceil(fm.descent - fm.ascent);
            if (fFontHeight * letters.length < height) {
                textSize += 0.5;
                i++;
                continue;
            }

            // 恢复正常大小
            textSize -= 0.5;
            break;
        }

        // The size found is cached in mTextSize, so later height changes do not resize the
        // letters.
        if (isInitTextSize) {
            isInitTextSize = false;
            mTextSize = textSize;
            paint.setTextSize(mTextSize);
        } else {
            paint.setTextSize(mTextSize);
        }
    }

    /**
     * 
     * 触摸事件接口
     *
     */
    public static interface OnQuickAlphaOnTouchListener {
    }
}
