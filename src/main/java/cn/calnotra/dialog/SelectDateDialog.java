/*
 * Picks a date with year, month and day wheels and passes it to OnDlgBirthDismissListener when the
 * set button is pressed. The constructor parses an optional starting date string into m_dateBirth.
 * onCreate finds the views and calls initData, which builds m_curDateInfo, clamps it through
 * setDate, fills the wheels and positions them. While the user scrolls, onScrollingFinished writes
 * wheel positions into m_curDateInfo and rebuilds the day wheel when the year or month changes. On
 * set, setDate commits m_curDateInfo into m_iYear, m_iMonth and m_iDay, and a date later than now
 * is rejected with a toast.
 */
package cn.calnotra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.wheel.DateInfo;
import cn.calnotra.view.wheel.NumericWheelAdapter;
import cn.calnotra.view.wheel.OnWheelScrollListener;
import cn.calnotra.view.wheel.WheelView;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class SelectDateDialog extends Dialog implements OnWheelScrollListener {
	
	// ///////////////////////////////////////////////////////////////////////////
	// 成员
	// ///////////////////////////////////////////////////////////////////////////
	// 成员控件
	private WheelView wheelYear;
	private WheelView wheelMonth;
	private WheelView wheelDay;
	private Button m_btnCancel;
	private Button m_btnSet;

	// 数据成员
	private int m_iYear = 1900;
	private int m_iMonth = 1;
	private int m_iDay = 1;
	private static final int m_ciDefaultYear = 1900;
	private static final int m_ciDefaultMonth = 1;
	private static final int m_ciDefaultDay = 1;
	/**
	 * Working date edited by the wheels. m_iYear, m_iMonth and m_iDay hold the committed copy made
	 * by setDate.
	 */
	private DateInfo m_curDateInfo;
	private Context mContext;
	
	/**
	 * Dismiss监听接口
	 */
	private OnDlgBirthDismissListener m_DismissListener;
	
	/**
	 * Null when no usable string was given, which makes initData fall back to DateInfo(true).
	 */
	private Date m_dateBirth;

	public void setOnAfterDismissListener(OnDlgBirthDismissListener dismissListener) {
        this.m_DismissListener = dismissListener;
    }
	
	public SelectDateDialog(Context context, String strDate, int Resid) {
		super(context, Resid);
		this.mContext = context;
		getDateByString(strDate);
	}
	
	/**
	 * Leaves m_dateBirth null for null or empty input and for strings that match the pattern.
	 */
	private void getDateByString(String strDate)
	{
		if(strDate == null || strDate.length() == 0)
			return;
		
		Pattern pattern=Pattern.compile("//^[\\d]{4}[-\\ ][\\d]{1,2}[-\\ ][\\d]{1,2}$//");
		
		if(pattern.matcher(strDate).matches())
			return;
		else
		{
			try {
				// Dashes are replaced by slashes before the deprecated Date(String) parse. Any
				// exception it throws is caught and leaves m_dateBirth null.
				m_dateBirth	= new Date(strDate.replace("-", "/"));
			}
			catch(Exception e)
			{
				m_dateBirth = null;
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_birthday);
		
		// 设置控件
		m_btnCancel = (Button)this.findViewById(R.id.button_cancel);
		m_btnSet = (Button)this.findViewById(R.id.button_set);
		wheelYear = (WheelView)this.findViewById(R.id.wheel_year);
		wheelMonth = (WheelView)this.findViewById(R.id.wheel_month);
		wheelDay = (WheelView)this.findViewById(R.id.wheel_day);
		
		// 绑定事件
		m_btnCancel.setOnClickListener(clickListener);
		m_btnSet.setOnClickListener(clickListener);

		initData();		
	}
	
	private void initData()
	{
		if(m_dateBirth != null)
    	{
    		m_curDateInfo = new DateInfo(false);
    		// Date.getYear counts from 1900 and getMonth from 0. For example, year 90 and month 4
    		// become 1990 and 5.
    		m_curDateInfo.year = m_dateBirth.getYear() + 1900;
    		m_curDateInfo.month = m_dateBirth.getMonth() + 1;
    		m_curDateInfo.day = m_dateBirth.getDate();    		
    	}
    	else   
    		m_curDateInfo = new DateInfo(true);

    	// Clamps a future year to the current one before the wheels are built and positioned.
    	setDate();
    	initYear();
    	initMonth();
    	initDay();
    	initDefault();
	}
	
	/**
	 * 初始化默认值
	 */
	private void initDefault()
	{
		// The year wheel starts at 1900, so its index is the year minus 1900. Month and day
		// indexes are one less than their values.
		if(wheelYear!=null)
			wheelYear.setCurrentItem(m_iYear - 1900, false);
		
		if(wheelMonth!=null)
			wheelMonth.setCurrentItem(m_iMonth - 1, false);
		
		if(wheelDay!=null)
		{
			// Rebuilds the day wheel from the clamped m_curDateInfo, so the day count matches the
			// selected month before the day index is set.
			initDay();  
			wheelDay.setCurrentItem(m_iDay - 1, false);
		}
	}
	
	private void initMonth()
	{
		initWheel(wheelMonth, 1, 12, true);
	}
	
	private void initYear()
	{
		Calendar dtSysCurrenTime = Calendar.getInstance();
		// The year range ends at the current year. Unlike month and day, this wheel is not cyclic.
		initWheel(wheelYear, 1900, dtSysCurrenTime.get(Calendar.YEAR), false);
	}
	
	/**
	 * Called again whenever the year or month changes, so the day count follows the selected
	 * month.
	 */
	private void initDay()
	{ 
    	int nCount = getMonthData(m_curDateInfo.year, m_curDateInfo.month);
    	// A rebuild can leave the old index past the new end, which the following check clamps.
    	// Example: moving from 31 March to February 2023 gives 28 items, and index 30 becomes 27.
    	initWheel(wheelDay, 1, nCount, true);
    	// 防止出错: 如闰年天数改变
    	if(wheelDay.getCurrentItem() > nCount - 1)
    		wheelDay.setCurrentItem(nCount - 1, true);
	}  
	
	/**
     * 根据年份、月份得该月的天数
     */
    private int getMonthData(int year, int month)
    {
    	int nCount;
    	
    	// February has 29 days in years divisible by 4 but not by 100, and in years divisible by
    	// 400. For example, 2000 has 29 and 1900 has 28.
    	if( month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12 )
    	{
    		nCount = 31;
    	}
    	else if( month == 4 || month == 6 || month == 9 || month == 11 )
    	{
    		nCount = 30;
    	}
    	else if(  ( (year%4==0) && (year%100!=0) ) || (year%400==0) )
        {
            nCount = 29;
        }
        else
        {
            nCount = 28;
        }
        return nCount;
    } 
    
    /**
     * Shows the values iStart to iEnd as two-digit text and registers this dialog for scroll
     * events. Each call sets a fresh adapter on the wheel.
     */
    private NumericWheelAdapter initWheel(WheelView wheelView, int iStart, int iEnd, boolean bCylic)
    { 
    	NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(mContext, iStart, iEnd, "%02d");
    	wheelAdapter.setTextColor(Color.BLACK);
    	wheelView.setViewAdapter(wheelAdapter);
    	wheelView.setCyclic(bCylic);
    	wheelView.setVisibleItems(3);
    	wheelView.addScrollingListener(this);
    	return wheelAdapter;
    }
    
	protected android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.button_cancel:
				dismiss();
				break;
			// setDate runs first, so the check below and the listener see the latest wheel
			// selection.
			case R.id.button_set:
				// 激发方法
				setDate(); 
				// Without a listener, the date is neither checked nor reported, and the dialog
				// just closes.
				if(m_DismissListener != null)
				{
					Calendar calendar = Calendar.getInstance();  
					calendar.set(Calendar.YEAR, m_iYear);
					calendar.set(Calendar.MONTH, m_iMonth-1);
					calendar.set(Calendar.DAY_OF_MONTH, m_iDay);
					calendar.set(Calendar.HOUR, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
 					
					Calendar curDate = Calendar.getInstance();
					calendar.set(Calendar.HOUR, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
				 
					// A date after now shows a toast and breaks before dismiss, so the dialog
					// stays open for another choice. Otherwise the listener gets a 1-based month,
					// as shown on the wheel.
					if(calendar.getTimeInMillis()>curDate.getTimeInMillis()){ 
						ToastUtils.display(mContext, "日期超过今天了,请重新选择"); 
						break;
					}else
					m_DismissListener.getDate(m_iYear, m_iMonth, m_iDay); 
				}
				dismiss();
				break;
			}
		}
	};

	@Override
	public void onScrollingStarted(WheelView wheel) {
		
	}
	
	public void setDate()
	{
		// Only the year is clamped to the current year. Month and day are copied as they are.
		m_iYear = m_curDateInfo.year;
		
		// 限制不能大于当前年份
		Calendar calYear = Calendar.getInstance();
		int nCurrentYear = calYear.get(Calendar.YEAR);
		if(m_iYear > nCurrentYear)
		{
			m_iYear = nCurrentYear;
			m_curDateInfo.year = m_iYear;
		}
		
		m_iMonth = m_curDateInfo.month;		
		m_iDay = m_curDateInfo.day;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Converts wheel positions back to values: the year index plus 1900, and the month and day
		// indexes plus 1.
		switch(wheel.getId())
		{
			case R.id.wheel_year:
				m_curDateInfo.year = wheel.getCurrentItem()+1900;
				initDay();
				break;
			case R.id.wheel_month:
				m_curDateInfo.month = wheel.getCurrentItem() + 1;
				initDay();
				break;
			case R.id.wheel_day:
				m_curDateInfo.day = wheel.getCurrentItem() + 1;
				break;
		}
	}
	
	public interface OnDlgBirthDismissListener{
        public void getDate(int iYear, int iMonth, int iDay);
	}
	
	
}
