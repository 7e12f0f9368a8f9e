package com.quareto.sociax.t4.unit;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入内容的过滤
 */
public class CharactorHandler {

	/** 过滤掉表情符号（代理对和其他符号类字符） */
	public static final InputFilter emojiFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			StringBuilder out = new StringBuilder();
			boolean changed = false;
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				if (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
					changed = true;
				} else {
					out.append(c);
				}
			}
			return changed ? out.toString() : null;
		}
	};
}
