/*
 * Adapter for a short menu of labels, each shown with an optional left icon. Labels and icons are
 * parallel arrays matched by position. Each row is a single TextView built in code and reused when
 * recycled.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 组织功能弹出菜单的列表：每行一个图标和文字
 */
public class OrgFunAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Labels; their count sets the number of rows.
	 */
	private final String[] mArrays;
	/**
	 * Icon resource ids matched to labels by index; may be shorter or null.
	 */
	private final int[] mRes;

	public OrgFunAdapter(Context context, String[] arrays, int[] res) {
		mContext = context;
		mArrays = arrays;
		mRes = res;
	}

	@Override
	public int getCount() {
		// A null label array gives an empty list.
		return mArrays == null ? 0 : mArrays.length;
	}

	@Override
	public Object getItem(int position) {
		return mArrays[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			textView = new TextView(mContext);
			textView.setTextSize(15);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(padding, padding, padding, padding);
			textView.setCompoundDrawablePadding(padding);
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		textView.setText(mArrays[position]);
		// A missing icon gives 0, which clears the drawable; e.g. 3 labels and 2 icons leave the
		// third row without an icon.
		int icon = mRes != null && position < mRes.length ? mRes[position] : 0;
		textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		return textView;
	}
}
