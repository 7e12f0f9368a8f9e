package com.quareto.sociax.t4.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 兑换、绑定列表的一行：左图标、标题、副标题、右箭头和底部分隔线
 */
public class ExchangeItemView extends LinearLayout {

	private ImageView mIcon1;
	private ImageView mIcon2;
	private TextView mTitle;
	private TextView mSubtitle;
	private View mDivider;

	public ExchangeItemView(Context context) {
		this(context, null);
	}

	public ExchangeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		mIcon1 = new ImageView(context);
		mTitle = new TextView(context);
		mTitle.setTextSize(16);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setPadding(padding, 0, padding, 0);
		mSubtitle = new TextView(context);
		mSubtitle.setTextColor(Color.GRAY);
		mIcon2 = new ImageView(context);
		mIcon2.setImageResource(android.R.drawable.ic_media_play);
		row.addView(mIcon1);
		row.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		row.addView(mSubtitle);
		row.addView(mIcon2);
		addView(row);
		mDivider = new View(context);
		mDivider.setBackgroundColor(0xffe5e5e5);
		addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
	}

	public void setIcon1(int resId) {
		mIcon1.setImageResource(resId);
	}

	public void setIcon2Visible(boolean visible) {
		mIcon2.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setSubtitle(String subtitle) {
		mSubtitle.setText(subtitle);
	}

	/** true时去掉底部分隔线（最后一行） */
	public void cleanDivider(boolean clean) {
		mDivider.setVisibility(clean ? GONE : VISIBLE);
	}
}
