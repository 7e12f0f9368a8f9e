/*
 * Pairs a chat session with an integer count, both set by the constructor.
 */
package cn.calnotra.activitys.event;

import cn.calnotra.bean.ChatContactBean;

/**
 * 同步到某会话的新消息
 */
public class SyncMsgQueryEvent {
    public ChatContactBean contact;
    public int count;

    public SyncMsgQueryEvent(ChatContactBean contact, int count) {
        this.contact = contact;
        this.count = count;
    }
}
