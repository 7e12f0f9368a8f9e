/*
 * Builds the new-version prompt as a Nifty-style dialog with a custom vertical body of three text
 * rows: version, release notes and a red forced-update notice. Callers fill the rows and set both
 * buttons through the setters, then call superShow. setTitle is redirected to the builder's title
 * instead of the dialog window's own title.
 */
package cn.brameto.versionUpdate.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.calnotra.dialog.custom.NiftyDialogBuilder;

/**
 * 新版本提示框：标题、版本号、更新说明、强制更新提示和“稍后”“下载更新”两个按钮
 */
public class VersionUpdateDialog extends NiftyDialogBuilder {

	private TextView mVersionText;
	private TextView mDescText;
	private TextView mForceText;

	public VersionUpdateDialog(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		// Converts 15 dp to pixels, for example 45 px at density 3.0.
		int padding = (int) (15 * mContext.getResources().getDisplayMetrics().density);
		android.widget.LinearLayout layout = new android.widget.LinearLayout(mContext);
		layout.setOrientation(android.widget.LinearLayout.VERTICAL);
		// The top padding is left at 0, presumably because the title area sits directly above.
		// Only the sides and bottom get the 15 dp.
		layout.setPadding(padding, 0, padding, padding);
		mVersionText = new TextView(mContext);
		mDescText = new TextView(mContext);
		// Caps the notes at 10 visible lines. The scrolling movement method lets longer notes
		// scroll inside the TextView instead of growing the dialog.
		mDescText.setMaxLines(10);
		mDescText.setMovementMethod(ScrollingMovementMethod.getInstance());
		mForceText = new TextView(mContext);
		mForceText.setTextColor(Color.RED);
		// Hidden until setFoceText supplies non-empty text.
		mForceText.setVisibility(View.GONE);
		layout.addView(mVersionText);
		layout.addView(mDescText);
		layout.addView(mForceText);
		setCustomView(layout, mContext);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Routes the title into the builder's header area rather than the Dialog's own title bar.
		withTitle(title);
	}

	public void setVersion(String version) {
		mVersionText.setText("最新版本：" + version);
	}

	public void setDesc(CharSequence desc) {
		mDescText.setText(desc);
	}

	/** 强制更新的说明 */
	public void setFoceText(String text) {
		mForceText.setText(text);
		// A null or empty string hides the row entirely, so a normal update shows no blank red
		// line.
		mForceText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Sets the label and click handler of the first button together. setButText2 does the same for
	 * the second button.
	 */
	public void setButText1(String text, View.OnClickListener listener) {
		withButton1Text(text);
		setButton1Click(listener);
	}

	public void setButText2(String text, View.OnClickListener listener) {
		withButton2Text(text);
		setButton2Click(listener);
	}

	/** 显示对话框 */
	public void superShow() {
		// Shows the dialog through the builder's show method.
		show();
	}
}
