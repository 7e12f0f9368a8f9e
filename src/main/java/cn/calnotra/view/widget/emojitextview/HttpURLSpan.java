/*
 * A URL span for message text that opens its address in the app's web view screen and draws it
 * blue and underlined.
 */
package cn.calnotra.view.widget.emojitextview;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import cn.calnotra.util.ActivityUtil;

/**
 * 聊天内容中的网址，点击后在内置浏览器中打开
 */
public class HttpURLSpan extends URLSpan {

	public HttpURLSpan(String url) {
		super(url);
	}

	@Override
	public void onClick(View widget) {
		String url = getURL();
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		ActivityUtil.toWebViewActivity(widget.getContext(), url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.parseColor("#008ce9"));
		ds.setUnderlineText(true);
	}
}
