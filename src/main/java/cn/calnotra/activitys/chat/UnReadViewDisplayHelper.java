/*
 * Holds the unread count and newest unread message for the "N new messages" bar. onScroll hides
 * the bar once the oldest unread message, counted back from the newest one's index, becomes
 * visible.
 */
package cn.calnotra.activitys.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.SimbaChatMessage;

/**
 * 聊天界面的“N条新消息”提示：最早一条未读消息滚入可见范围后自动隐藏
 */
public class UnReadViewDisplayHelper {

    private final LinearLayout unReadLayout;
    private int count;
    private SimbaChatMessage lastMsg;

    public UnReadViewDisplayHelper(LinearLayout unReadLayout) {
        this.unReadLayout = unReadLayout;
    }

    /**
     * @param count   未读条数
     * @param lastMsg 最新的一条未读消息
     */
    public void setUnread(int count, SimbaChatMessage lastMsg) {
        this.count = count;
        this.lastMsg = lastMsg;
        // Count and message are kept even without a layout.
        if (unReadLayout == null) {
            return;
        }
        // The label is looked up inside the bar layout. A layout without R.id.chat_tv_unread still
        // becomes visible, just without the count text.
        TextView text = (TextView) unReadLayout.findViewById(R.id.chat_tv_unread);
        if (text != null) {
            text.setText(count + "条新消息");
        }
        // Shown even when count is 0. Callers decide whether a bar is needed.
        unReadLayout.setVisibility(View.VISIBLE);
    }

    public int getCount() {
        return count;
    }

    public SimbaChatMessage getLastMsg() {
        return lastMsg;
    }

    public void hide() {
        // Reset so later onScroll calls and getters see no unread state.
        count = 0;
        lastMsg = null;
        if (unReadLayout != null) {
            unReadLayout.setVisibility(View.GONE);
        }
    }

    /** 第一条未读消息(lastMsgIndex - count + 1)可见时隐藏 */
    public void onScroll(int lastMsgIndex, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Unread messages are taken to be the last count rows ending at lastMsgIndex. For example,
        // with index 50 and count 5 the first unread row is 46, so a visible window of 40 to 47
        // hides the bar.
        int firstUnreadIndex = lastMsgIndex - count + 1;
        if (firstUnreadIndex >= firstVisibleItem && firstUnreadIndex < firstVisibleItem + visibleItemCount) {
            hide();
        }
    }
}
