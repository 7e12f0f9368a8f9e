/*
 * A red foreground span that also carries the text it marks, readable back through getText.
 */
package cn.calnotra.view.widget.emojitextview;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

/**
 * 会话列表里“[有人@我]”的红色提示
 */
public class ATMySpan extends ForegroundColorSpan {

	private final String mText;

	public ATMySpan(String text) {
		super(Color.RED);
		mText = text;
	}

	public String getText() {
		return mText;
	}
}
