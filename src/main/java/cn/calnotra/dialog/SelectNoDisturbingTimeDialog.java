/*
 * Picks an hour and minute with two wheels and hands them to OnDlgTimeDismissListener when the set
 * button is pressed. The constructor stores the starting time, and onCreate finds the views, wires
 * both buttons, builds the wheels and moves them to that time. onScrollingFinished copies each
 * wheel's position into m_iHour or m_iMinute as soon as scrolling stops. The set button therefore
 * reports the last scrolled values without reading the wheels again.
 */
package cn.calnotra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.view.wheel.NumericWheelAdapter;
import cn.calnotra.view.wheel.OnWheelScrollListener;
import cn.calnotra.view.wheel.WheelView;

public class SelectNoDisturbingTimeDialog extends Dialog implements OnWheelScrollListener {
	
	// ///////////////////////////////////////////////////////////////////////////
	// 成员
	// ///////////////////////////////////////////////////////////////////////////
	// 成员控件
	private WheelView wheelHour;
	private WheelView wheelMinute;
	private Button m_btnCancel;
	private Button m_btnSet;

	// 数据成员
	private int m_iHour = 8;
	/**
	 * m_iHour and m_iMinute hold the current selection. They start from the constructor arguments
	 * and are updated at the end of each scroll.
	 */
	private int m_iMinute = 0;
	private static final int m_ciDefaultHour = 8;
	private static final int m_ciDefaultMinute = 0;
	private Context mContext;
	
	/**
	 * Dismiss监听接口
	 */
	private OnDlgTimeDismissListener m_DismissListener;


	/**
	 * Must be called to receive the chosen time. Without a listener, set only closes the dialog.
	 */
	public void setOnAfterDismissListener(OnDlgTimeDismissListener dismissListener) {
        this.m_DismissListener = dismissListener;
    }
	
	/**
	 * Resid is the theme passed to Dialog. hour and minute are used directly as wheel indexes, so
	 * they are expected in 0–23 and 0–59.
	 */
	public SelectNoDisturbingTimeDialog(Context context, int hour, int minute, int Resid) {
		super(context, Resid);
		this.mContext = context;
		m_iHour = hour;
		m_iMinute = minute;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_time);
		
		// 设置控件
		m_btnCancel = (Button)this.findViewById(R.id.button_cancel);
		m_btnSet = (Button)this.findViewById(R.id.button_set);
		wheelHour = (WheelView)this.findViewById(R.id.wheel_hour);
		wheelMinute = (WheelView)this.findViewById(R.id.wheel_minute);
		
		// 绑定事件
		m_btnCancel.setOnClickListener(clickListener);
		m_btnSet.setOnClickListener(clickListener);

		initData();		
	}
	
	private void initData()
	{
    	initHour();
    	initMiunte();
    	initDefault();
	}
	
	/**
	 * 初始化默认值
	 */
	private void initDefault()
	{
		// Both wheels start at 0, so each value is its own index. For example, 7:30 selects items
		// 7 and 30.
		if(wheelHour!=null)
			wheelHour.setCurrentItem(m_iHour, false);
		
		if(wheelMinute!=null)
			wheelMinute.setCurrentItem(m_iMinute, false);

	}
	
	private void initMiunte()
	{
		// The minute wheel is set cyclic and the hour wheel below is not.
		initWheel(wheelMinute, 0, 59, true);
	}
	
	private void initHour()
	{
		initWheel(wheelHour, 0, 23, false);
	}  
	
	/**
     * 根据年份、月份得该月的天数
     */
    private int getMonthData(int year, int month)
    {
    	int nCount;
    	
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
     * Formats values with "%02d", so 5 shows as "05", and registers this dialog for scroll events.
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
			case R.id.button_set:
				// 激发方法  
				if(m_DismissListener != null)
				{
					// Reports the values stored by the last scroll, not a fresh read of the
					// wheels.
					m_DismissListener.getDate(m_iHour, m_iMinute);
				}
				dismiss();
				break;
			}
		}
	};

	@Override
	public void onScrollingStarted(WheelView wheel) {
		
	}
 
	
	@Override
	public void onScrollingFinished(WheelView wheel) {
		switch(wheel.getId())
		{
			case R.id.wheel_hour:
				// The index equals the value because both wheels start at 0.
				m_iHour = wheel.getCurrentItem();
				break;
			case R.id.wheel_minute:
				m_iMinute = wheel.getCurrentItem();
				break;
		}
	}
	
	public interface OnDlgTimeDismissListener{
        public void getDate(int iHour, int iMinute);
	}
	
	
}
