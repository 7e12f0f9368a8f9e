/*
 * Carries the group whose list item was long-pressed to whoever subscribes.
 */
package cn.calnotra.activitys.event;

import cn.calnotra.bean.GroupBean;

/**
 * 群列表项长按
 */
public class GroupItemLongClickEvent {
    public GroupBean groupBean;

    public GroupItemLongClickEvent(GroupBean groupBean) {
        this.groupBean = groupBean;
    }
}
