/*
 * Holds plain event payloads that tell screens to close or refresh after a sync: chat sessions,
 * user pages, group lists and members, enterprise and department views, and the app entry page.
 * Each nested class only stores the ids passed to its constructor in public fields; nothing in
 * this code sends or receives them. Some events carry no fields and signal through their type
 * alone.
 */
package cn.calnotra.activitys.event;

public class SyncMsgEvent {

    //同步聊天窗口
    public static class SyncExitChatUIEvent {
        /**
         * The chat session that the receiver should close; any long value is accepted unchecked.
         */
        public long sessionId;

        public SyncExitChatUIEvent(long sessionId) {
            this.sessionId = sessionId;
        }
    }

    public static class SyncRefreshChatUIEvent {
        public long sessionId;

        public SyncRefreshChatUIEvent(long sessionId) {
            this.sessionId = sessionId;
        }
    }

    //同步用户页面
    public static class SyncRefreshUserInfoEvent {
        public long userId;

        public SyncRefreshUserInfoEvent(long userId) {
            this.userId = userId;
        }
    }

    //同步群列表
    public static class SyncRefreshGroupListEvent {

    }

    /**
     * Has no fields, so the event's type is the whole message.
     */
    public static class SyncRefreshRecentGroupEvevt {
    }

    //同步群成员
    public static class SyncRefreshGroupMemberEvent {
        public long groupId;

        public SyncRefreshGroupMemberEvent(long groupId) {
            this.groupId = groupId;
        }

        /**
         * Leaves groupId at 0, so a receiver cannot tell this case apart from an event for a group
         * whose id is 0.
         */
        public SyncRefreshGroupMemberEvent() {
        }
    }

    //退出群相关窗口
    public static class SyncExitGroupUIEvent {
        public long groupId;

        public SyncExitGroupUIEvent(long groupId) {
            this.groupId = groupId;
        }
    }

    public static class SyncExitEnterUIEvent {
        /**
         * The enterprise id is a long while the department id is a String, so the two cannot be
         * passed in each other's place.
         */
        public long enterId;

        public String departId;

        public SyncExitEnterUIEvent(long enterId, String departId) {
            this.enterId = enterId;
            this.departId = departId;
        }
    }

    //刷新APPFragment入口页面
    public static class SyncRefreshAppFragmentEnter {

    }

    public static class SyncRefreshEnterEvent {
        /**
         * Together with departId, this names the enterprise and department whose views should
         * refresh; eventCode says what changed.
         */
        public long enterId;

        //组织机构ID
        public String departId;

        //组织机构事件CODE
        public String eventCode;

        //人员加入、退出
        public static final String ENTER_BUDDY_ADD = "enter_buddy_add";
        /**
         * The constants below are candidate values for eventCode and are grouped into enterprise
         * changes and department changes.
         */
        public static final String ENTER_BUDDY_LEAVE = "enter_buddy_leave";

        //企业新建、修改
        public static final String ENTER_CREATE = "enter_create";
        public static final String ENTER_DISSOLVE =
                "enter_dissolve";// 企业解散

        // 企业扩容
        public static final String ENTER_EXPANSION = "enter_expansion";
        public static final String ENTER_ALL_MODIFY = "enter_all_modify";

        public static final String ENTER_INFO_MODIFY =
                "enter_info_modify";// 信息修改
        public static final String ENTER_DEFAULT_MODIFY =
                "enter_default_modify";// 默认群设置修改
        public static final String ENTER_SETUP_MODIFY =
                "enter_setup_modify";// 企业设置修改

        //成员信息修改
        public static final String ENTER_BUDDY_INFO_MODIFY =
                "enter_buddy_info_modify";//企业成员信息修改

        public static final String ENTER_BUDDY_IDENTITY_CHANGE =
                "enter_buddy_identity_change";//企业成员改变用户身份

        //组织机构新建、部门修改，信息修改
        public static final String DEPT_CREATE = "dept_create";//: 新建部门
        public static final String DEPT_INFO_MODIFY =
                "dept_info_modify";//: 部门信息修改
        public static final String DEPT_REMOVE = "dept_remove";//: 删除部门
        public static final String DEPT_TRANSFER = "dept_transfer";//: 调动部门

        //组织机构排序
        public static final String DEPT_SORT = "dept_sort";//: 部门排序
        public static final String DEPT_MEMBER_SORT = "dept_member_sort";//: 部员排序

        //成员信息修改、添加、调动、移除
        public static final String DEPT_MEMBER_INFO_MODIFY =
                "dept_member_info_modify";//: 部员信息修改
        public static final String DEPT_MEMBER_ADD = "dept_member_add";//: 部员加入
        public static final String DEPT_MEMBER_REMOVE = "dept_member_remove";//: 部员移除
        public static final String DEPT_MEMBER_TRANSFER = "dept_member_transfer";//: 员工调动

        /**
         * Stores whatever eventCode it is given; nothing here checks it against the constants
         * above, and a null departId or eventCode is kept as is.
         */
        public SyncRefreshEnterEvent(long enterId, String departId, String eventCode) {
            this.enterId = enterId;
            this.departId = departId;
            this.eventCode = eventCode;
        }
    }

}
