/*
 * Base for wheel data: subclasses supply the item count and each item's text. WheelView reads the
 * shared text colour, black by default, on every draw, so a change shows at the next redraw.
 */
package cn.calnotra.view.wheel;

import android.content.Context;
import android.graphics.Color;

/**
 * 滚轮的文字数据源
 */
public abstract class AbstractWheelTextAdapter {

	protected Context context;
	private int textColor = Color.BLACK;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
