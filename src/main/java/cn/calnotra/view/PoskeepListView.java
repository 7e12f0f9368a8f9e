/*
 * A chat ListView that keeps the old top message in place when rows are inserted above it.
 */
package cn.calnotra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 聊天记录列表：数据刷新后保持第一条可见消息的位置
 */
public class PoskeepListView extends ListView {

	/**
	 * Row count from the previous layout pass. It is 0 until the first pass.
	 */
	private int mLastCount;

	public PoskeepListView(Context context) {
		super(context);
	}

	public PoskeepListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void layoutChildren() {
		int oldCount = mLastCount;
		super.layoutChildren();
		int newCount = getAdapter() == null ? 0 : getCount();
		mLastCount = newCount;
		// 在顶部插入了数据（加载更早的消息）时，让原来第一条仍留在原处
		if (oldCount > 0 && newCount > oldCount && getFirstVisiblePosition() == 0 && getChildCount() > 0) {
			int top = getChildAt(0).getTop();
			// With 20 rows growing to 30 while at position 0, selects row 10 at the old top
			// offset. It assumes the new rows were added at the top.
			setSelectionFromTop(newCount - oldCount, top);
		}
	}
}
