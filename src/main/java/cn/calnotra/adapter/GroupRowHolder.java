/*
 * Inflates the shared chat contact row layout and binds a GroupBean into it. create stores the
 * holder as the view's tag, and adapters fetch it back with getTag before calling bind. bind
 * resets every part it does not use, so a recycled row keeps no state from its previous group.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.view.bouncecircle.RoundNumber;

/**
 * 群组列表的一行（adapter_chatcontact_item）：群头像、群名、人数和未读数
 */
class GroupRowHolder {

	/**
	 * View references found once in create, so bind does no lookups.
	 */
	ImageView icon;
	TextView name;
	TextView count;
	TextView content;
	TextView time;
	ImageView sendStatus;
	RoundNumber number;
	LinearLayout bottomLayout;

	static View create(Context context) {
		// Inflating with a null parent means the XML root's layout params are not applied; the
		// list supplies its own.
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_chatcontact_item, null);
		GroupRowHolder holder = new GroupRowHolder();
		holder.icon = (ImageView) view.findViewById(R.id.adapter_chatcontact_item_img_icon);
		holder.name = (TextView) view.findViewById(R.id.adapter_chatcontact_item_text_name);
		holder.count = (TextView) view.findViewById(R.id.adapter_chatcontact_item_text_count);
		holder.content = (TextView) view.findViewById(R.id.adapter_chatcontact_item_text_msgcontent);
		holder.time = (TextView) view.findViewById(R.id.adapter_chatcontact_item_text_time);
		holder.sendStatus = (ImageView) view.findViewById(R.id.adapter_chatcontact_item_img_send_status);
		holder.number = (RoundNumber) view.findViewById(R.id.adapter_chatcontact_item_number_count);
		holder.bottomLayout = (LinearLayout) view.findViewById(R.id.adapter_chatcontact_item_layout_bottom);
		// Adapters depend on this tag and cast it back to GroupRowHolder.
		view.setTag(holder);
		return view;
	}

	/**
	 * 显示群的基本信息，unread小于等于0时隐藏未读数
	 */
	void bind(GroupBean group, int unread) {
		SimbaImageLoader.displayGroupIcon(icon, group);
		name.setText(group.groupName);
		int memberCount = group.getMemberCount();
		// Shows the size in brackets, e.g. 12 becomes "(12)"; 0 or less leaves it blank.
		count.setText(memberCount > 0 ? String.format("(%s)", memberCount) : "");
		// Message preview, send status and time are hidden or cleared because this layout is
		// shared with chat rows and views get recycled.
		sendStatus.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		time.setText("");
		if (unread > 0) {
			number.setVisibility(View.VISIBLE);
			// Counts above 99 are capped, e.g. 150 shows "99+".
			number.setMessage(unread > 99 ? "99+" : String.valueOf(unread));
		} else {
			number.setVisibility(View.GONE);
		}
	}
}
