/*
 * Wheel adapter for a run of consecutive integers, each formatted with String.format when a format
 * is given.
 */
package cn.calnotra.view.wheel;

import android.content.Context;

/**
 * 从minValue到maxValue的数字滚轮适配器，format为空时直接显示数字
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: 1 to 12 gives 12 items; if maxValue is below minValue the count
		// is zero or negative.
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			// Index 0 in a 1 to 12 range is value 1, shown as "01" with format %02d or "1" with no
			// format.
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}
}
