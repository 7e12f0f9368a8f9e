/*
 * Shows groups for selection using GroupRowHolder rows, always with an unread count of 0 so no
 * badge appears. Positions map directly to the list passed in.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.calnotra.bean.GroupBean;

/**
 * 选择群组的列表，位置与传入列表一一对应
 */
public class SelectGroupAdapter extends BaseAdapter {

	private final Context mContext;
	private List<GroupBean> mList = new ArrayList<>();

	public SelectGroupAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<GroupBean> list) {
		// Keeps the caller's list reference; null becomes an empty list.
		mList = list == null ? new ArrayList<GroupBean>() : list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public GroupBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// New rows come from GroupRowHolder.create, which sets the tag that is cast back just
			// below.
			convertView = GroupRowHolder.create(mContext);
		}
		((GroupRowHolder) convertView.getTag()).bind(mList.get(position), 0);
		return convertView;
	}
}
