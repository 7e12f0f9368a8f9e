/*
 * Shows a flattened friend tree in a ListView. Group nodes are drawn by FriendGroupNodeView. Every
 * other node uses the chat-contact row layout, indented by its level, with avatar and name. Only
 * FriendNodeBean.TYPE_FRIEND nodes read an unread count from MsgQueue, capped at "99+". When a
 * BounceCircle is set, the badge is bound to it.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.FriendNodeBean;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.view.FriendGroupNodeView;
import cn.calnotra.view.bouncecircle.BounceCircle;
import cn.calnotra.view.bouncecircle.RoundNumber;

/**
 * 好友树：类型0、2是分组（可展开），类型1是好友，类型3是自己；好友行显示未读数，红点可拖拽清除
 */
public class FriendNodeAdapter extends BaseAdapter {

	private static final int TYPE_GROUP = 0;
	private static final int TYPE_USER = 1;

	private final Context mContext;
	/**
	 * Never null: setList replaces a null argument with an empty list.
	 */
	private List<FriendNodeBean> mList = new ArrayList<>();
	/**
	 * Optional; when null, badges are shown but not bound for dragging.
	 */
	private BounceCircle mCircle;

	public FriendNodeAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<FriendNodeBean> list) {
		mList = list == null ? new ArrayList<FriendNodeBean>() : list;
	}

	public void setCircle(BounceCircle circle, FragmentActivity activity) {
		mCircle = circle;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep group views and contact rows from being recycled into each other.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int type = mList.get(position).mType;
		// Every type other than 0 and 2, including 3, gets a contact row.
		return type == 0 || type == 2 ? TYPE_GROUP : TYPE_USER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendNodeBean node = mList.get(position);
		if (getItemViewType(position) == TYPE_GROUP) {
			// A recycled view is reused only if it is already a group view.
			FriendGroupNodeView nodeView = convertView instanceof FriendGroupNodeView
					? (FriendGroupNodeView) convertView : new FriendGroupNodeView(mContext);
			nodeView.setNode(node, 0);
			nodeView.setPosition(position);
			return nodeView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_chatcontact_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.adapter_chatcontact_item_img_icon);
		TextView name = (TextView) convertView.findViewById(R.id.adapter_chatcontact_item_text_name);
		RoundNumber number = (RoundNumber) convertView.findViewById(R.id.adapter_chatcontact_item_number_count);
		((TextView) convertView.findViewById(R.id.adapter_chatcontact_item_text_count)).setText("");
		((TextView) convertView.findViewById(R.id.adapter_chatcontact_item_text_time)).setText("");
		// These parts of the chat-contact layout are not used for friends, so they are cleared on
		// every bind in case a recycled row still shows them.
		convertView.findViewById(R.id.adapter_chatcontact_item_img_send_status).setVisibility(View.GONE);
		convertView.findViewById(R.id.adapter_chatcontact_item_layout_bottom).setVisibility(View.GONE);
		// Left padding is 20 px per level; level 2 gives 40 px.
		convertView.setPadding(node.getLevel() * 20, 0, 0, 0);
		SimbaImageLoader.displayUnGrayImage(icon, node.getUserId(), node.getNodeName());
		name.setText(node.getNodeName());
		ChatContactBean contact = new ChatContactBean(node.getUserId(), ContactType.USERTYPE);
		// Nodes that are not TYPE_FRIEND get a count of 0, so their badge stays hidden.
		int unread = node.mType == FriendNodeBean.TYPE_FRIEND ? MsgQueue.getInstance().getMsgCount(contact) : 0;
		if (unread > 0) {
			number.setVisibility(View.VISIBLE);
			// Counts above 99 show as "99+"; 120 displays as "99+".
			number.setMessage(unread > 99 ? "99+" : String.valueOf(unread));
			if (mCircle != null) {
				mCircle.bind(number, contact);
			}
		} else {
			// The badge is hidden explicitly, because a recycled row may still show an earlier
			// count.
			number.setVisibility(View.GONE);
		}
		return convertView;
	}
}
