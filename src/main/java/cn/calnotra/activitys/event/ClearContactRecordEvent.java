/*
 * Names one chat session; createEvent builds the event with the default constructor and sets the
 * public contact field.
 */
package cn.calnotra.activitys.event;

import cn.calnotra.bean.ChatContactBean;

/**
 * 清空会话聊天记录
 */
public class ClearContactRecordEvent {
    public ChatContactBean contact;

    public static ClearContactRecordEvent createEvent(ChatContactBean contact) {
        ClearContactRecordEvent event = new ClearContactRecordEvent();
        event.contact = contact;
        return event;
    }
}
