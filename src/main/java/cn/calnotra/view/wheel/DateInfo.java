/*
 * Plain year, month and day holder for the wheel pickers.
 */
package cn.calnotra.view.wheel;

import java.util.Calendar;

/**
 * 滚轮选择的年月日，月份从1开始
 */
public class DateInfo {

	public int year;
	public int month;
	public int day;

	/**
	 * @param isToday true时取今天的日期，false时全部为0，由调用方填写
	 */
	public DateInfo(boolean isToday) {
		if (isToday) {
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so one is added to make January 1.
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}
	}
}
