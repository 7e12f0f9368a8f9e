/*
 * Wheel dialog for picking sex that reports a numeric code through OnDlgSexDismissListener when
 * the set button is pressed. The wheel shows index 0 女 and index 1 男, while the code is 2 for
 * index 0 and 1 for index 1. initDefault maps the stored code to a wheel index, and
 * onScrollingFinished maps the stopped wheel back to a code. mSex therefore holds a code, not a
 * wheel index.
 */
package cn.calnotra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.view.wheel.ArrayWheelAdapter;
import cn.calnotra.view.wheel.OnWheelScrollListener;
import cn.calnotra.view.wheel.WheelView;

/**
 * 选择性别对话框
 */
public class SelectSexDialog extends Dialog implements OnWheelScrollListener {

	/**
	 * Updated when the wheel stops and handed to the listener on confirm.
	 */
	private int mSex = 1;
	private final static int m_ciDefaultSex = 1;

	/**
	 * Order matters: index 0 maps to code 2 and index 1 to code 1.
	 */
	private String[] sexNames = new String[] { "女", "男" };

	private WheelView wheelSex;

	private Context mContext;

	private OnDlgSexDismissListener m_DismissListener;
	public interface OnDlgSexDismissListener
	{
		void getSex(int Sex);
	}

	public void setOnAfterDismissListener(
		OnDlgSexDismissListener dismissListener)
	{
		this.m_DismissListener = dismissListener;
	}

	/**
	 * A default of 0 becomes 1; any other value is kept as given.
	 */
	public SelectSexDialog(Context context, int defaultSex, int theme) {
		super(context, theme);
		this.mContext = context;
		mSex = defaultSex;
		if(mSex == 0){
			mSex = m_ciDefaultSex;
		}
	}

	/**
	 * Set reports mSex to the listener, if one is registered, and then dismisses. Cancel dismisses
	 * without reporting, so wheel moves made before cancel are not delivered.
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();

			switch (id) {
			case R.id.button_set:
				if (m_DismissListener != null) {
					m_DismissListener.getSex(mSex);
				}
				dismiss();
				break;
			case R.id.button_cancel:
				dismiss();
				break;

			}

		}
	};

	private Button m_btnCancel;
	private Button m_btnSet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_sex);

		m_btnCancel = (Button) findViewById(R.id.button_cancel);
		m_btnSet = (Button) findViewById(R.id.button_set);

		wheelSex = (WheelView) findViewById(R.id.wheel_sex);

		m_btnCancel.setOnClickListener(clickListener);
		m_btnSet.setOnClickListener(clickListener);

		initData();
	}

	/**
	 * initSex runs first so the wheel has its adapter before initDefault sets the current item.
	 */
	private void initData() {

		initSex();

		initDefault();
	}

	/**
	 * Code 2 selects index 0; any other code, including 1, selects index 1. For example, a default
	 * of 2 opens on 女.
	 */
	private void initDefault() {
		if (wheelSex != null) {
			initSex();
			if(mSex == 2){
				wheelSex.setCurrentItem(0, false);
			}else{
				wheelSex.setCurrentItem(1, false);
			}
		}
	}

	private void initSex() {
		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(
				mContext, sexNames);
		wheelAdapter.setTextColor(Color.BLACK);

		wheelSex.setViewAdapter(wheelAdapter);
		wheelSex.setCyclic(false);

		// Two visible items, matching the two entries in sexNames.
		wheelSex.setVisibleItems(2);

		wheelSex.addScrollingListener(this);
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Only the wheel with id wheel_sex is handled. Index 0 becomes code 2 and index 1 stays 1,
		// so stopping on 女 sets mSex to 2. The length check ignores an index outside sexNames.
		int id = wheel.getId();

		switch (id) {
		case R.id.wheel_sex:
			if (wheel.getCurrentItem() < sexNames.length) {
				mSex = wheel.getCurrentItem();
				if (mSex == 0){
					mSex = 2;
				}
			}
			break;
		}
	}

}
