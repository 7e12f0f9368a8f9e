/*
 * Identifies a group being left or dissolved by its gid, with an optional description. groupBean
 * is filled by createFromBean and stays null after either constructor.
 */
package cn.calnotra.activitys.event;

import cn.calnotra.bean.GroupBean;

/**
 * 退出(或解散)群组
 */
public class QuitGroupEvent {
    public GroupBean groupBean;
    private long gid;
    private String describer;

    public QuitGroupEvent(long gid) {
        this.gid = gid;
    }

    public QuitGroupEvent(long gid, String describer) {
        this.gid = gid;
        this.describer = describer;
    }

    /**
     * Copies the bean's gid through the constructor, so getGid gives the same value however the
     * event was built.
     */
    public static QuitGroupEvent createFromBean(GroupBean group) {
        QuitGroupEvent event = new QuitGroupEvent(group.gid);
        event.groupBean = group;
        return event;
    }

    public long getGid() {
        return gid;
    }

    public String getDescriber() {
        return describer;
    }
}
