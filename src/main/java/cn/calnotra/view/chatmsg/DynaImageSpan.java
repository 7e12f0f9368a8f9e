/*
 * Emoji span that puts the drawable on the text baseline.
 */
package cn.calnotra.view.chatmsg;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 表情图片，与文字基线对齐
 */
public class DynaImageSpan extends ImageSpan {

	public DynaImageSpan(Drawable drawable) {
		super(drawable, ImageSpan.ALIGN_BASELINE);
	}
}
