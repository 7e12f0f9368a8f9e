/*
 * Merges, orders and updates the member list of an emergency consultation, and opens the
 * consultation screen when an invitation is accepted. getMatchUserList builds the list from the
 * room's current members followed by earlier members no longer in the room, sortUserList then
 * orders that list, and refreshUserStatus patches single members in place as status events arrive.
 */
package cn.calnotra.trafficemergency.support;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.calnotra.data.GlobalVarData;
import cn.calnotra.trafficemergency.TrafficEmergencyActivity;
import cn.calnotra.trafficemergency.bean.TrafficUserBean;
import pro.simba.utils.ConfigManager;

/**
 * 应急会商成员列表的处理
 */
public class TrafficUtil {

	/**
	 * 房间里的成员为“在会商中”；原列表中不在房间里的成员保留原状态（已在会商中的改为已离开）
	 */
	public static List<TrafficUserBean> getMatchUserList(List<TrafficUserBean> oldList, List<TrafficUserBean> roomList) {
		List<TrafficUserBean> result = new ArrayList<>();
		if (roomList != null) {
			// Room members come first and are the room list's own objects, so their status is
			// whatever the room list carries.
			result.addAll(roomList);
		}
		if (oldList != null) {
			for (TrafficUserBean user : oldList) {
				// contains relies on TrafficUserBean.equals, so an old entry equal to a room
				// member is dropped in favour of the room's object.
				if (!result.contains(user)) {
					if (user.getUserStatus() == TrafficUserBean.STATUS_IN_ROOM) {
						// Changes the caller's bean in place, so the old list sees the new status
						// too.
						user.setUserStatus(TrafficUserBean.STATUS_LEFT);
					}
					result.add(user);
				}
			}
		}
		return result;
	}

	/**
	 * 自己排最前，其后依次为在会商中、邀请中、其他
	 */
	public static void sortUserList(List<TrafficUserBean> list) {
		final long myId = GlobalVarData.getInstance().getCurrentUserId();
		Collections.sort(list, new Comparator<TrafficUserBean>() {
			@Override
			public int compare(TrafficUserBean a, TrafficUserBean b) {
				// Ranks lie in 0..3, so the difference cannot overflow; Collections.sort is
				// stable, so members of equal rank keep their merged order.
				return rank(a, myId) - rank(b, myId);
			}
		});
	}

	private static int rank(TrafficUserBean user, long myId) {
		if (user.getUserId() == myId) {
			return 0;
		}
		switch (user.getUserStatus()) {
			case TrafficUserBean.STATUS_IN_ROOM:
				return 1;
			case TrafficUserBean.STATUS_INVITING:
				return 2;
			default:
				return 3;
		}
	}

	public static void refreshUserStatus(List<TrafficUserBean> list, long userId, int status, int opera) {
		if (list == null) {
			return;
		}
		for (TrafficUserBean user : list) {
			// No break, so every entry with this id is updated if the list holds duplicates.
			if (user.getUserId() == userId) {
				user.setUserStatus(status);
				user.setUserOpera(opera);
			}
		}
	}

	/** 接受邀请，进入应急会商 */
	public static void acceptInvitation(Context context, int enterId, int deptId, int roomId) {
		Intent intent = new Intent(context, TrafficEmergencyActivity.class);
		// 路况视频服务的地址：服务器下发的 traffic_url 配置
		intent.putExtra(TrafficEmergencyActivity.TRAFFIC_URL, ConfigManager.getInstance().getConfigValue("traffic_url"));
		intent.putExtra(TrafficEmergencyActivity.TRAFFIC_ENTERID, enterId);
		intent.putExtra(TrafficEmergencyActivity.TRAFFIC_DEPT, deptId);
		intent.putExtra(TrafficEmergencyActivity.TRAFFIC_ROOMID, roomId);
		// NEW_TASK lets this start the activity from a non-Activity context such as the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
