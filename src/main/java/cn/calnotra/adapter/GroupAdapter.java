/*
 * Backs the recent group chats list by binding each GroupBean to a shared GroupRowHolder row,
 * together with the unread count MsgQueue keeps for the group's contact. When a BounceCircle has
 * been set, each row that has unread messages hands its badge view and contact to that circle.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.calnotra.bean.GroupBean;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.view.bouncecircle.BounceCircle;

/**
 * 最近群聊列表：显示未读数，未读红点可拖拽清除
 */
public class GroupAdapter extends BaseAdapter {

	private final Context mContext;
	/** 模块id，0-IM主界面，1-我的群组界面 */
	private final int mModule;
	private List<GroupBean> mList = new ArrayList<>();
	private BounceCircle mCircle;

	public GroupAdapter(Context context, int module) {
		mContext = context;
		mModule = module;
	}

	public void setList(List<GroupBean> list) {
		// Keeps the caller's list itself rather than a copy, and null becomes an empty list, so
		// getCount never sees null.
		mList = list == null ? new ArrayList<GroupBean>() : list;
	}

	public void setCircle(BounceCircle circle, FragmentActivity activity) {
		// Only the circle is kept; the activity argument is not stored.
		mCircle = circle;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		return position >= 0 && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = GroupRowHolder.create(mContext);
		}
		GroupRowHolder holder = (GroupRowHolder) convertView.getTag();
		GroupBean group = mList.get(position);
		// Groups with type -2 always show 0 unread, and MsgQueue is not asked for them.
		int unread = group.type == -2 ? 0 : MsgQueue.getInstance().getMsgCount(group.getContact());
		holder.bind(group, unread);
		// The badge is registered with the circle only when it is visible, which bind ensures by
		// showing it only for unread above 0.
		if (mCircle != null && unread > 0) {
			mCircle.bind(holder.number, group.getContact());
		}
		return convertView;
	}
}
