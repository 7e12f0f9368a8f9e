/*
 * Carries the chat session whose windows should close and, optionally, a string naming the screen
 * that sent it.
 */
package cn.calnotra.activitys.event;

import cn.calnotra.bean.ChatContactBean;

/**
 * 关闭该会话的聊天窗口；activityStr 为发出者本身，它不关闭
 */
public class ChatActivityCloseEvent {
    public ChatContactBean contact;
    public String activityStr;

    /**
     * Leaves activityStr null.
     */
    public ChatActivityCloseEvent(ChatContactBean contact) {
        this.contact = contact;
    }

    public ChatActivityCloseEvent(ChatContactBean contact, String activityStr) {
        this.contact = contact;
        this.activityStr = activityStr;
    }
}
