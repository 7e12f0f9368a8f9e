/*
 * A touch handler for message text that finds the span under the finger and clicks it on release.
 * It consumes the gesture only when a ClickableSpan or mention image is hit, so the view's other
 * touch handling goes on otherwise.
 */
package cn.calnotra.view.widget.emojitextview;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 聊天内容的点击处理：分发给网址、号码等ClickableSpan和@人的图片标签；
 * 没有点到这些时不消费事件，让气泡的长按等照常工作
 */
public class ClickableMovementMethod extends LinkMovementMethod {

	/**
	 * One shared instance, created on the first call and reused after that.
	 */
	private static ClickableMovementMethod sInstance;

	public static ClickableMovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new ClickableMovementMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		// Moves and all other actions are never consumed.
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
			return false;
		}
		// Converts the touch point to layout coordinates by removing padding and adding scroll.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		if (layout == null) {
			return false;
		}
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
		ATUserClickableSpan[] ats = buffer.getSpans(off, off, ATUserClickableSpan.class);
		if (links.length == 0 && ats.length == 0) {
			return false;
		}
		if (action == MotionEvent.ACTION_UP) {
			// A ClickableSpan wins over a mention image at the same offset, and only the first
			// span of the chosen kind is clicked.
			if (links.length != 0) {
				links[0].onClick(widget);
			} else {
				ats[0].onClick(widget);
			}
		}
		// DOWN on a span is consumed too, so the matching UP arrives here.
		return true;
	}
}
