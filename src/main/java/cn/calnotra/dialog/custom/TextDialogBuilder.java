/*
 * Message dialog built on a layout with a custom title view and a message view. Both views are
 * looked up in init, and every with... setter returns this so calls can be chained. Each
 * constructor makes the dialog cancellable by the back key and by touching outside.
 */
package cn.calnotra.dialog.custom;

import android.content.Context;
import android.widget.TextView;

import cn.taltafen.oapro.R;

/**
 * 类描述：文字提示对话框，可带自定义标题和消息
 */
public class TextDialogBuilder extends NiftyDialogBuilder {

	protected TextView messageText, customTitle;

	public TextDialogBuilder(Context context) {
		super(context, R.style.dialog_untran);
		isCancelable(true);
		isCancelableOnTouchOutside(true);
	}

	public TextDialogBuilder(Context context, int theme) {
		super(context, theme);
		isCancelable(true);
		isCancelableOnTouchOutside(true);
	}

	public TextDialogBuilder(Context context, int theme, int tinColor) {
		super(context, theme, tinColor);
		isCancelable(true);
		isCancelableOnTouchOutside(true);
	}

	@Override
	protected void init(Context context) {
		// messageText and customTitle stay null until this runs, and every setter below uses them.
		super.init(context);
		setCustomView(R.layout.dialog_text_message);
		messageText = (TextView) findViewById(R.id.base_dialog_custom_text_message);
		customTitle = (TextView) findViewById(R.id.base_dialog_custom_title_text_message);
	}

	@Override
	public TextDialogBuilder withTitle(CharSequence title) {
		super.withTitle(title);
		return this;
	}

	@Override
	public TextDialogBuilder withTitle(int titleResid) {
		super.withTitle(titleResid);
		return this;
	}

	public TextDialogBuilder withMessageText(String str) {
		// The string itself goes to toggleView here, while the resource-id overload passes true.
		toggleView(messageText, str);
		messageText.setText(str);
		return this;
	}

	public TextDialogBuilder withMessageText(int strResid) {
		toggleView(messageText, true);
		messageText.setText(strResid);
		return this;
	}

	public TextDialogBuilder withMessageTextColor(int color) {
		messageText.setTextColor(color);
		return this;
	}

	public TextDialogBuilder withMessageTextSize(int size) {
		messageText.setTextSize(size);
		return this;
	}

	public TextDialogBuilder withMessageTextGravity(int gravity) {
		messageText.setGravity(gravity);
		return this;
	}

	public TextDialogBuilder withCustomTitleText(String text) {
		// This custom title lives in the custom layout and is separate from the base title set by
		// withTitle.
		toggleView(customTitle, true);
		customTitle.setText(text);
		return this;
	}

	public TextDialogBuilder withCustomTitleColor(int color) {
		customTitle.setTextColor(color);
		return this;
	}

	public TextDialogBuilder withCustomTitleGravity(int gravity) {
		customTitle.setGravity(gravity);
		return this;
	}
}
