/*
 * Turns a map of section name to groups into one flat list: a title string, then that section's
 * GroupBean rows, for each non-empty section. Titles and group rows use two view types, so
 * recycled title views never reach the group row path. Group rows reuse GroupRowHolder. A click
 * opens the group chat, and a long press posts an EventBus event carrying the group.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.GroupItemLongClickEvent;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.util.OpenChatActivityUtil;

/**
 * 我的群组：按组织群、我创建的、我加入的分段显示；点击进入群聊，长按发出GroupItemLongClickEvent
 */
public class GroupListAdapter extends BaseAdapter {

	private static final int TYPE_TITLE = 0;
	private static final int TYPE_GROUP = 1;

	private final Context mContext;
	/** 段标题(String)和群(GroupBean)按显示顺序排列 */
	private final List<Object> mItems = new ArrayList<>();

	public GroupListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Rebuilds mItems from scratch; a null map leaves the list empty.
	 */
	public void setList(Map<String, List<GroupBean>> data) {
		mItems.clear();
		if (data == null) {
			return;
		}
		// The organisation, created and joined sections come first in that fixed order, but only
		// those present as map keys.
		List<String> keys = new ArrayList<>();
		for (int resId : new int[]{R.string.org_group_type_name, R.string.create_group_type_name, R.string.add_group_type_name}) {
			String key = mContext.getString(resId);
			if (data.containsKey(key)) {
				keys.add(key);
			}
		}
		// Any other keys follow in the map's own iteration order; the contains check stops a known
		// key from being added twice.
		for (String key : data.keySet()) {
			if (!keys.contains(key)) {
				keys.add(key);
			}
		}
		for (String key : keys) {
			List<GroupBean> groups = data.get(key);
			// Sections with a null or empty list get no title row.
			if (groups == null || groups.isEmpty()) {
				continue;
			}
			// The title shows the count, e.g. key "A" with 3 groups becomes "A(3)".
			mItems.add(key + "(" + groups.size() + ")");
			mItems.addAll(groups);
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, or ListView recycling breaks.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mItems.get(position) instanceof GroupBean ? TYPE_GROUP : TYPE_TITLE;
	}

	@Override
	public boolean isEnabled(int position) {
		// Title rows are disabled, so they take no click or selection.
		return getItemViewType(position) == TYPE_GROUP;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_TITLE) {
			// This cast is safe because ListView only passes back a convertView of the same view
			// type, and title views are plain TextViews.
			TextView title = (TextView) convertView;
			if (title == null) {
				// Padding of 8dp is converted to pixels, e.g. 16px at density 2.0; the left side
				// gets twice that.
				int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
				title = new TextView(mContext);
				title.setPadding(padding * 2, padding, padding, padding);
				title.setTextSize(13);
				title.setTextColor(Color.GRAY);
				title.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			title.setText((String) mItems.get(position));
			return title;
		}
		if (convertView == null) {
			convertView = GroupRowHolder.create(mContext);
		}
		final GroupBean group = (GroupBean) mItems.get(position);
		((GroupRowHolder) convertView.getTag()).bind(group, MsgQueue.getInstance().getMsgCount(group.getContact()));
		// The listeners are set again on every bind because a recycled view must point at the
		// group now in this row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenChatActivityUtil.openChatActivityByGroup(group.gid, group.groupName, mContext);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				EventBus.getDefault().post(new GroupItemLongClickEvent(group));
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});
		return convertView;
	}
}
