/*
 * A vertical picker that draws its adapter's texts itself, one row per item, with the current item
 * on the centre line. Touch moves add to scrollingOffset, which shifts every row. Once the offset
 * passes half a row, currentItem steps by one and the offset drops by a row height, so the picture
 * stays continuous. Lifting the finger clears the offset, snapping to the current item. In cyclic
 * mode indexes wrap around the item count; otherwise the ends stop the stepping.
 */
package cn.calnotra.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动切换当前项，松手后停在最近的一项
 */
public class WheelView extends View {

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean isCyclic;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	/**
	 * Pixel shift of the rows from their rest position; positive means dragged down.
	 */
	private float scrollingOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps any integer into 0..count-1, negatives included: with 10 items, -1 becomes 9
			// and 12 becomes 2.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			currentItem = index;
			invalidate();
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		// A row is 2.2 times the text size: 18 sp at scale 2 gives 36 px text and a 79 px row.
		return (int) (paint.getTextSize() * 2.2f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for exactly visibleItems rows, e.g. 5 rows of 79 px is 395 px, subject to the
		// parent's spec.
		int height = resolveSize(getItemHeight() * visibleItems, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f + scrollingOffset;
		// One extra row is drawn beyond each visible half, so rows sliding in during a drag are
		// not blank; 5 visible items give half = 3 and seven rows.
		int half = visibleItems / 2 + 1;
		paint.setColor(viewAdapter.getTextColor());
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			CharSequence text = viewAdapter.getItemText(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight;
			paint.setAlpha(i == 0 ? 255 : 120);
			// Subtracting the average of descent and ascent centres the glyphs vertically on y
			// instead of resting them on the baseline.
			canvas.drawText(text.toString(), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when disabled or empty lets the event pass on to other views.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				scrollingOffset += event.getY() - lastY;
				lastY = event.getY();
				int itemHeight = getItemHeight();
				// Dragging down by more than half a row selects the previous item: with a 79 px
				// row, an offset of 50 steps back once and leaves -29.
				while (scrollingOffset > itemHeight / 2f && canMove(-1)) {
					scrollingOffset -= itemHeight;
					setCurrentItem(currentItem - 1, false);
				}
				// When not cyclic, canMove stops stepping at the first and last item, so the
				// offset keeps growing and the rows follow the finger past the end until release.
				while (scrollingOffset < -itemHeight / 2f && canMove(1)) {
					scrollingOffset += itemHeight;
					setCurrentItem(currentItem + 1, false);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scrollingOffset = 0;
				invalidate();
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
				break;
		}
		// Consuming every handled event keeps MOVE and UP coming to this view after DOWN.
		return true;
	}

	private boolean canMove(int step) {
		int target = currentItem + step;
		return isCyclic || (target >= 0 && target < getItemsCount());
	}
}
