/*
 * Converts dp sizes to pixels or sp, reads screen and font metrics, and sets one compound icon on
 * a TextView.
 */
package cn.calnotra.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.TextView;

/**
 * @description : 尺寸换算和界面小工具
 */
public class UIUtils {

	public static int dp2px(Context context, int dp) {
		// Adding 0.5 rounds the result: 10 dp at density 2.75 gives 27.5 + 0.5, cast to 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 以 dp 为单位的字号换算为 sp(setTextSize 默认单位) */
	public static int dp2sp(Context context, int dp) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Dividing by scaledDensity cancels the user's font scale: 16 dp at density 3 and
		// scaledDensity 3.3 gives 14.5 + 0.5, cast to 15 sp, which draws close to 48 px.
		return (int) (dp * dm.density / dm.scaledDensity + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** [宽, 高] */
	public static int[] getScreenWidthHight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	/** 指定字号的文字高度(像素) */
	public static int getFontHeight(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so descent minus ascent is the full line height; ceil keeps a
		// fractional pixel from being cut off.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * 给 TextView 设置一侧的图标
	 * @param resId 0 表示去掉图标
	 * @param direction 0 左, 1 上, 2 右, 3 下
	 */
	public static void setTvDirectionImg(Context context, TextView textView, int resId, int direction) {
		// direction must be 0 to 3. The other three sides are always set to null, so this also
		// clears any icons already on them.
		Drawable[] drawables = new Drawable[4];
		if (resId != 0) {
			Drawable drawable = context.getResources().getDrawable(resId);
			// setCompoundDrawables draws nothing without bounds, so the minimum size is set here.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			drawables[direction] = drawable;
		}
		textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}
}
