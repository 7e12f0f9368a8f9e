/*
 * Holds values posted through EventBus, plus one static flag for a pending organisation refresh.
 * Most types are enums whose constants act as event values; the last is an empty event class.
 */
package cn.calnotra.application;

/**
 * @description : EventBus 事件常量
 */
public class EventConstant {

	/** 组织架构有变动,回到页面时需要刷新 */
	public static boolean onResume_NeedUpOrg = false;

	/** 选择联系人页面切换 */
	public enum SelectContactEvent {
		/**
		 * Each constant is a single shared instance, so its fields below keep the last value set
		 * by any sender until they are set again.
		 */
		UNIT, CONTACT, FRIENDS, GROUPS, PHONECONTACT, MANUAL_INPUT, CONFERENCE_HISTORY,
		SEARCH, SEARCH_CONTACT, SEARCH_GROUP, SEARCH_ORG, ALL_SELECTED_MEMBERS;

		/** 搜索页之间带过去的关键字 */
		public String searchKey = "";
		/** 切到某个组织部门时的部门和组织 */
		public String departid;
		/**
		 * Unit id that goes with departid.
		 */
		public long enterId;
	}

	/** 手机通讯录、通话记录变动 */
	public enum EventPhoneDB {
		CONTACT_CHANGE, CALLS_RECORD_CHANGE
	}

	/** 组织架构编辑完成 */
	public enum EventOrganizationData {
		ORGDATA_ADD_DEPART_FINISH, ORGDATA_EDIT_DEPART_FINISH, ORGDATA_DEL_DEPART_FINISH,
		ORGDATA_ADD_MEMBER_FINISH, ORGDATA_ADD_MEMBER_LIST_FINISH, ORGDATA_EDIT_MEMBER_FINISH,
		ORGDATA_DEL_MEMBER_FINISH, ORGDATA_EDIT_ORG_FINISH
	}

	/** 选择上传文件 */
	public enum EventUploadFile {
		FILE_CLICK, UPDATE_ADAPTER
	}

	/** 本地文件变动 */
	public enum EventFile {
		FILE_CHANGE
	}

	/** 本地联系人加载 */
	public enum ContactChangeEvent {
		LOAD_CONTACT, NEED_RELOAD
	}

	/** 强制升级 */
	public static class FouceUpdateEvent {
	}
}
