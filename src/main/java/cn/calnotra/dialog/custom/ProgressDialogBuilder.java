/*
 * Builds a transparent wait dialog with a message text view that cannot be cancelled by touching
 * outside. init loads the custom layout and keeps the text view; the static show methods create,
 * configure and display a dialog in one call, then return it so the caller can dismiss it later.
 */
package cn.calnotra.dialog.custom;

import android.content.Context;
import android.widget.TextView;

import cn.taltafen.oapro.R;

/**
 * 类描述：带转圈和文字的等待对话框
 */
public class ProgressDialogBuilder extends NiftyDialogBuilder {

	/**
	 * Set only in init and null before that, so every method that writes the message needs init to
	 * have run first.
	 */
	protected TextView mTextView;

	public ProgressDialogBuilder(Context context) {
		super(context, R.style.dialog_tran);
	}

	public ProgressDialogBuilder(Context context, int tinColor) {
		super(context, R.style.dialog_tran, tinColor);
	}

	/**
	 * withMessageText uses mTextView, so this constructor only works if init has run by the time
	 * super(...) returns.
	 */
	public ProgressDialogBuilder(Context context, String message) {
		super(context, R.style.dialog_tran);
		withMessageText(message);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		setCustomView(R.layout.dialog_progress);
		mTextView = (TextView) mDialogView.findViewById(R.id.base_dialog_textView1);
		// Touch-outside cancel starts off; the static show methods then replace it with the
		// caller's choice.
		isCancelableOnTouchOutside(false);
		mLinearLayoutView.setBackgroundResource(R.drawable.transparent);
	}

	public ProgressDialogBuilder withMessageText(String message) {
		mTextView.setText(message);
		return this;
	}

	public static ProgressDialogBuilder show(Context activity, String message, boolean isCancelable) {
		// One flag drives both back-key and touch-outside cancellation.
		return show(activity, message, isCancelable, isCancelable);
	}

	public static ProgressDialogBuilder show(Context activity, String message, boolean isCancelableOnTouchOutside, boolean isCancelable) {
		ProgressDialogBuilder progressDialog = new ProgressDialogBuilder(activity);
		// A null message keeps the layout's own text, which is how show(Context, boolean) gets a
		// dialog without custom text.
		if (message != null) {
			progressDialog.withMessageText(message);
		}
		progressDialog.isCancelableOnTouchOutside(isCancelableOnTouchOutside);
		progressDialog.isCancelable(isCancelable);
		progressDialog.show();
		return progressDialog;
	}

	public static ProgressDialogBuilder show(Context activity, boolean isCancelable) {
		return show(activity, null, isCancelable);
	}
}
