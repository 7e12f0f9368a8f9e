/*
 * Shows a vertical list of text rows, one per StringItem passed to withItems. Tapping a row closes
 * the dialog and then runs that item's listener, if it has one. init creates the empty container,
 * so items are added after construction.
 */
package cn.calnotra.dialog.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.taltafen.oapro.R;

/**
 * 类描述：文字列表对话框，每一项点击后关闭对话框并执行该项的回调
 */
public class StringArrayDailogBuilder extends NiftyDialogBuilder {

	protected LinearLayout mItemLayout;
	/**
	 * Kept alongside the rows in mItemLayout and used only to count them.
	 */
	protected List<StringItem> mItems = new ArrayList<>();

	public StringArrayDailogBuilder(Context context) {
		super(context, R.style.dialog_untran);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		mItemLayout = new LinearLayout(mContext);
		mItemLayout.setOrientation(LinearLayout.VERTICAL);
		setCustomView(mItemLayout, mContext);
	}

	public StringArrayDailogBuilder withItems(final StringItem item) {
		if (mItems == null) {
			mItems = new ArrayList<>();
		}
		mItems.add(item);
		// 15 dp in pixels, e.g. a density of 2.0 gives 30 px of padding on every side.
		int padding = (int) (15 * mContext.getResources().getDisplayMetrics().density);
		TextView textView = new TextView(mContext);
		textView.setText(item.text);
		textView.setTextSize(16);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(padding, padding, padding, padding);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the item's callback runs; an item with a null listener
				// only closes it.
				dismiss();
				if (item.listener != null) {
					item.listener.onClick();
				}
			}
		});
		mItemLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	/**
	 * Counts the items added, and treats a null list as empty.
	 */
	public int getItemSize() {
		return mItems == null ? 0 : mItems.size();
	}

	public interface ItemListener {
		void onClick();
	}

	public static class StringItem {
		public String text;
		public ItemListener listener;

		public StringItem(String text, ItemListener listener) {
			this.text = text;
			this.listener = listener;
		}
	}
}
