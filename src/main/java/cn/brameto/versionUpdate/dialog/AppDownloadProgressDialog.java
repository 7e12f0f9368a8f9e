/*
 * Shows download progress in a Nifty-style dialog, with a horizontal bar and a right-aligned
 * percent label under a fixed title. Callers push values through setProgress, which updates both
 * views together.
 */
package cn.brameto.versionUpdate.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calnotra.dialog.custom.NiftyDialogBuilder;

/**
 * 下载更新包的进度对话框
 */
public class AppDownloadProgressDialog extends NiftyDialogBuilder {

	private ProgressBar mProgressBar;
	private TextView mPercentText;

	public AppDownloadProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		withTitle("正在下载更新");
		// Converts 15 dp to pixels with the screen density. For example, at density 2.0 the
		// padding is 30 px.
		int padding = (int) (15 * mContext.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		// The horizontal style attribute makes this a bar rather than a spinner. Max 100 lets a
		// percent value be passed straight to setProgress.
		mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		mPercentText = new TextView(mContext);
		mPercentText.setGravity(Gravity.END);
		layout.addView(mProgressBar);
		layout.addView(mPercentText);
		setCustomView(layout, mContext);
		// Starts the bar and label at 0% so the dialog never shows empty text before the first
		// update.
		setProgress(0);
	}

	/**
	 * Expects a value from 0 to 100, and nothing here clamps it. For example, 42 fills the bar to
	 * 42 and shows "42%".
	 */
	public void setProgress(int percent) {
		mProgressBar.setProgress(percent);
		mPercentText.setText(percent + "%");
	}
}
