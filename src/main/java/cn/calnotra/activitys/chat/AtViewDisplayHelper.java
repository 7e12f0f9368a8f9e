/*
 * Tracks the list index of an @-mention message and shows or hides the mention bar. onScroll hides
 * the bar once that index is on screen. An index of -1 means no pending mention.
 */
package cn.calnotra.activitys.chat;

import android.view.View;
import android.widget.LinearLayout;

import cn.calnotra.bean.ChatContactBean;

/**
 * 聊天界面的“有人@我”提示：记住@消息在列表中的位置，该消息滚入可见范围后自动隐藏
 */
public class AtViewDisplayHelper {

    private final LinearLayout atLayout;
    private ChatContactBean chatContact;
    /**
     * -1 means no pending mention. Values of 0 and above are list positions.
     */
    private int atIndex = -1;

    public AtViewDisplayHelper(LinearLayout atLayout) {
        this.atLayout = atLayout;
    }

    public void setChatContact(ChatContactBean chatContact) {
        this.chatContact = chatContact;
    }

    public ChatContactBean getChatContact() {
        return chatContact;
    }

    /** index 小于 0 时隐藏提示 */
    public void setAtIndex(int index) {
        atIndex = index;
        // The index is stored even without a layout, so onScroll can still clear it.
        if (atLayout == null) {
            return;
        }
        atLayout.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
    }

    public void hide() {
        atIndex = -1;
        if (atLayout != null) {
            atLayout.setVisibility(View.GONE);
        }
    }

    public void onScroll(int firstVisibleItem, int visibleItemCount) {
        // Hides when the index falls in the visible window. For example, with atIndex 12, first
        // item 10 and count 5, rows 10 to 14 are visible, so the bar hides.
        if (atIndex >= 0 && atIndex >= firstVisibleItem && atIndex < firstVisibleItem + visibleItemCount) {
            hide();
        }
    }
}
