/*
 * Binds each consultation member to the item_traffic_user layout: the name, a status label from
 * statusText, and the face image loaded by URL with the name passed alongside.
 */
package cn.calnotra.trafficemergency.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import cn.taltafen.oapro.R;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.trafficemergency.bean.TrafficUserBean;

/**
 * 应急会商成员：头像、名称和状态
 */
public class TrafficUserAdapter extends BaseQuickAdapter<TrafficUserBean> {

	public TrafficUserAdapter(List<TrafficUserBean> data) {
		super(R.layout.item_traffic_user, data);
	}

	@Override
	protected void convert(BaseViewHolder holder, TrafficUserBean user) {
		holder.setText(R.id.traffic_user_item_name, user.getUserName());
		holder.setText(R.id.traffic_user_item_status, statusText(user));
		ImageView head = holder.getView(R.id.traffic_user_item_head);
		SimbaImageLoader.displayImage(head, user.getFaceUrl(), user.getUserName(), SimbaImageLoader.options);
	}

	static String statusText(TrafficUserBean user) {
		// A reply of 2 overrides the status: a refused member still in STATUS_INVITING shows
		// "已拒绝", not "邀请中".
		if (user.getUserOpera() == 2) {
			return "已拒绝";
		}
		switch (user.getUserStatus()) {
			case TrafficUserBean.STATUS_IN_ROOM:
				return "会商中";
			case TrafficUserBean.STATUS_INVITING:
				return "邀请中";
			case TrafficUserBean.STATUS_LEFT:
				return "已离开";
			// Any other status, including an unset 0, shows an empty label.
			default:
				return "";
		}
	}
}
