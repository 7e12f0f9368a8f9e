/*
 * Lists location results as two-line rows built in code: a title, with the address below it in
 * smaller grey text. Views are created once per recycled row and kept in a ViewHolder tag. A null
 * entry clears both texts instead of failing.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.calnotra.im.bean.LocationMsgBodyBean;

/**
 * 地图选点下方的地点列表：每行地点名称和详细地址
 */
public class LocationAdapter extends BaseAdapter {

	private final Context mContext;
	private List<LocationMsgBodyBean> mList = new ArrayList<>();

	public LocationAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list reference; null becomes an empty list.
	 */
	public void setList(List<LocationMsgBodyBean> list) {
		mList = list == null ? new ArrayList<LocationMsgBodyBean>() : list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public LocationMsgBodyBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 12dp padding converted to pixels, e.g. 36px at density 3.0.
			int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(padding, padding, padding, padding);
			layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.title = new TextView(mContext);
			holder.title.setTextSize(16);
			holder.title.setTextColor(Color.BLACK);
			holder.address = new TextView(mContext);
			holder.address.setTextSize(13);
			holder.address.setTextColor(Color.GRAY);
			layout.addView(holder.title);
			layout.addView(holder.address);
			// The holder is stored as the tag so recycled rows skip building views again.
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LocationMsgBodyBean location = getItem(position);
		// A null element in the list yields a blank row.
		if (location == null) {
			holder.title.setText("");
			holder.address.setText("");
			return convertView;
		}
		holder.title.setText(location.title);
		holder.address.setText(location.address);
		// The address line collapses when empty and is shown again otherwise, since the row may
		// have been hidden by an earlier item.
		holder.address.setVisibility(TextUtils.isEmpty(location.address) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * Holds the two text views of one row.
	 */
	private static class ViewHolder {
		TextView title;
		TextView address;
	}
}
