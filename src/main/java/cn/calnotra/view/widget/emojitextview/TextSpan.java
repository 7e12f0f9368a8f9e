/*
 * A blue foreground span for highlighting, which also keeps the key it highlights for getKey.
 */
package cn.calnotra.view.widget.emojitextview;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

/**
 * 搜索结果中高亮关键字
 */
public class TextSpan extends ForegroundColorSpan {

	private final String mKey;

	public TextSpan(String key) {
		super(Color.parseColor("#008ce9"));
		mKey = key;
	}

	public String getKey() {
		return mKey;
	}
}
