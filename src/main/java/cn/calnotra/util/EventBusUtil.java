/*
 * Wraps posting to the default EventBus, including the Integer 16 event. It also holds the
 * reactions to the two organization refresh events: each reloads the company list, and a local
 * refresh drops the department cache first.
 */
package cn.calnotra.util;

import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.data.GlobalVarData;

import org.greenrobot.eventbus.EventBus;

/**
 * @description : 组织刷新事件(EventBus 的 Integer 事件: 9 本地组织数据刷新, 16 默认组织刷新)
 */
public class EventBusUtil {
	public static final int ORG_LOCAL_REFRESH = 9;
	public static final int ORG_DEFAULT_REFRESH = 16;

	public static void post(Object event) {
		EventBus.getDefault().post(event);
	}

	public static void postOrgDefaultRefresh() {
		EventBus.getDefault().post(ORG_DEFAULT_REFRESH);
	}

	/** 收到默认组织刷新: 重新读取组织列表 */
	public static void onEventMainThreadOrgDefaultRefresh() {
		GlobalVarData.getInstance().initCompanyList();
	}

	/** 收到本地组织数据刷新: 丢掉部门缓存, 用到时重新读 */
	public static void onEventMainThreadOrgLocalRefresh() {
		DepartCacheManager.clear();
		GlobalVarData.getInstance().initCompanyList();
	}
}
